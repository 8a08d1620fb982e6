/*
 * Listener contract for the event that VxMethodArgumentResolver fires after it maps a JSON-string
 * parameter. The event argument carries only the deserialized object.
 */
package me.vectorx.spring.mvc.handler.resolver;

import lombok.Getter;

import me.vectorx.spring.core.utils.event.VxEventListener;

public interface VxMethodArgumentResolverListener extends VxEventListener<VxMethodArgumentResolverListener.VxMethodArgumentResolverListenerEventArg> {
    public static class VxMethodArgumentResolverListenerEventArg {
        @Getter
        Object argument;

        /**
         * Fills the field directly; the argument may be null when deserialization yields null.
         */
        public static VxMethodArgumentResolverListenerEventArg from(Object argument) {
            VxMethodArgumentResolverListenerEventArg arg = new VxMethodArgumentResolverListenerEventArg();
            arg.argument = argument;
            return arg;
        }
    }
}
