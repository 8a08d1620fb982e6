package me.vectorx.spring.data.datasource;

/**
 * The values are compile-time constants, so they can be used as VxDataSource values.
 */
public class VxDataSourceNames {

    /**
     * vx project level 에서 사용되는 명칭
     */
    public static final String VX_FRAMEWORK = "vx";
}
