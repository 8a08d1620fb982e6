package me.vectorx.spring.data.mybatis.proxy;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.experimental.UtilityClass;

/**
 * 가변 매퍼 발급기.
 * <p>
 * 매퍼 인터페이스의 프록시를 만들어 준다. 메소드 호출은 VxMapperProxyHandler 가 "인터페이스명.메소드명" statement 로
 * 실행하므로, 매퍼는 Spring 빈으로 등록되어 있지 않아도 된다. 프록시는 인터페이스별로 한 번 만들어 재사용한다.
 */
@UtilityClass
public class VxMapperManager {

    private static final Map<Class<?>, Object> MAPPERS = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> mapperInterface) {
        return (T) MAPPERS.computeIfAbsent(mapperInterface,
                type -> Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new VxMapperProxyHandler()));
    }
}
