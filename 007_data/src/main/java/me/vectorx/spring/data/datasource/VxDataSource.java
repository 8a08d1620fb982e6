/*
 * Runtime-retained annotation for packages, types or methods whose value names the data source the
 * annotated service code should match.
 */
package me.vectorx.spring.data.datasource;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PACKAGE, ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface VxDataSource {

    /**
     * 호출할 서비스에서 사용할 데이터 소스 매칭명
     */
    String value();
}
