package me.vectorx.spring.data.logging.interfaces.outbound.aop;

import java.util.ArrayList;
import java.util.List;

import me.vectorx.spring.data.logging.interfaces.outbound.VxOutboundInterface;

import org.springframework.aop.ClassFilter;
import org.springframework.aop.MethodMatcher;
import org.springframework.aop.Pointcut;
import org.springframework.aop.support.annotation.AnnotationMethodMatcher;

/**
 * Selects methods for the outbound interface advice: a class qualifies when its fully qualified
 * name starts with a configured package prefix, and a method qualifies when it carries
 * VxOutboundInterface.
 */
public class OutboundInterfacePointCut implements Pointcut {

    private List<String> packages = new ArrayList<>();

    public OutboundInterfacePointCut(List<String> packages) {
        this.packages = packages;
    }

    @Override
    public ClassFilter getClassFilter() {
        return new ClassFilter() {
            @Override
            public boolean matches(Class<?> clazz) {
                for (String packageName : packages) {
                    // This is a plain string prefix match, so the prefix "com.foo" also matches
                    // classes in "com.foobar"; an empty list matches no class.
                    if (clazz.getName().startsWith(packageName)) {
                        return true;
                    }
                }

                return false;
            }
        };
    }

    @Override
    public MethodMatcher getMethodMatcher() {
        // The true flag makes the matcher also look for the annotation on superclass and interface
        // declarations of the method.
        return new AnnotationMethodMatcher(VxOutboundInterface.class, true);
    }
}
