package me.vectorx.spring.data.logging.interfaces.outbound;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *  외부 인터페이스 매핑 Container
 *  {@link VxOutboundInterface} 에서 container(실제로 작동하는 리스트)로 Repeatable 선언  필요
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface VxOutboundInterfaceContainer {
    // Java wraps two or more repeated VxOutboundInterface annotations on one method into this
    // array.
    VxOutboundInterface[] value();
}
