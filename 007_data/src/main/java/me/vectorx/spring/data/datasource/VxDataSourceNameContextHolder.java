package me.vectorx.spring.data.datasource;

/**
 * 현재 스레드에서 사용할 데이터소스 명을 보관한다. null 이면 라우팅 데이터소스의 기본 데이터소스가 쓰인다.
 */
public class VxDataSourceNameContextHolder {

    private static final ThreadLocal<String> contextHolder = new ThreadLocal<>();

    public static String getDataSourceName() {
        return contextHolder.get();
    }

    /**
     * A null name removes the thread's value, so pooled threads keep nothing.
     */
    public static void setDataSourceName(String dataSourceName) {
        if (dataSourceName == null) {
            contextHolder.remove();
        } else {
            contextHolder.set(dataSourceName);
        }
    }
}
