/*
 * Marks a class as a table mapping: value is the registry key, tableName and sequenceName are
 * stored under reserved keys, and postProcessors transform the instance before its fields are
 * read.
 */
package me.vectorx.spring.data.mapping;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface VxTableMapping {

    String value();

    String tableName();

    String sequenceName() default "";

    Class<? extends VxTableMappingPostProcessor>[] postProcessors() default {};
}
