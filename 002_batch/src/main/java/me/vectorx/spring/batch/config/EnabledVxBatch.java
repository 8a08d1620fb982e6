/*
 * Marker for types that apply only when property vx.batch.enabled equals "true". Runtime retention
 * lets Spring's condition check read it, and @Inherited passes it to subclasses.
 */
package me.vectorx.spring.batch.config;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
@ConditionalOnProperty(name = "vx.batch.enabled", havingValue = "true")
public @interface EnabledVxBatch {
}
