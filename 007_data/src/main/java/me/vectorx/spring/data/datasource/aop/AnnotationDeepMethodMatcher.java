package me.vectorx.spring.data.datasource.aop;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import org.springframework.aop.support.AopUtils;
import org.springframework.aop.support.StaticMethodMatcher;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.util.Assert;

/**
 * 메소드, 구현 클래스의 메소드, 클래스(상위 클래스/인터페이스 포함), 패키지 순으로 어노테이션을 찾는 MethodMatcher.
 */
public class AnnotationDeepMethodMatcher extends StaticMethodMatcher {

    private final Class<? extends Annotation> annotationType;

    public AnnotationDeepMethodMatcher(Class<? extends Annotation> annotationType) {
        Assert.notNull(annotationType, "Annotation type must not be null");
        this.annotationType = annotationType;
    }

    @Override
    public boolean matches(Method method, Class<?> targetClass) {
        if (AnnotatedElementUtils.hasAnnotation(method, this.annotationType)) {
            return true;
        }
        Method specificMethod = AopUtils.getMostSpecificMethod(method, targetClass);
        if (specificMethod != method && AnnotatedElementUtils.hasAnnotation(specificMethod, this.annotationType)) {
            return true;
        }
        Class<?> clazz = targetClass != null ? targetClass : method.getDeclaringClass();
        if (AnnotatedElementUtils.hasAnnotation(clazz, this.annotationType)) {
            return true;
        }
        Package pkg = clazz.getPackage();
        return pkg != null && pkg.isAnnotationPresent(this.annotationType);
    }
}
