package me.vectorx.spring.core.utils.spring;

import java.util.Collection;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.WebApplicationType;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.EnvironmentAware;
import org.springframework.core.Ordered;
import org.springframework.core.env.Environment;

/**
 * 어플리케이션 컨텍스트 ApplicationContext 객체 사용을 지원한다.
 *
 */
public class VxApplicationContextProvider implements ApplicationContextAware, EnvironmentAware, Ordered {
    /**
     * These static holders let code outside the container reach the context. They stay null until
     * Spring calls the setters on a registered instance, so every accessor below must handle that
     * case.
     */
    private static ApplicationContext context;
    private static Environment environment;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        context = applicationContext;
    }

    @Override
    public void setEnvironment(Environment environment) {
        VxApplicationContextProvider.environment = environment;
    }

    /**
     * ApplicationContext 를 반환한다.
     *
     * @return ApplicationContext
     */
    public static ApplicationContext get() {
        return context;
    }

    /**
     * ApplicationContext 가 초기화 되었는지 여부를 반환한다.
     *
     * @return 초기화 여부
     */
    public static boolean isInitalized() {
        return (context != null);
    }

    /**
     * 웹 어플리케이션에서 동작되고 있는지 여부를 반환한다.
     *
     * @return 웹 어플리케이션 여부
     */
    public static boolean isWebApp() {
        // Before the context is set, this returns false rather than throwing.
        if (!isInitalized()) {
            return false;
        }
        // An unset property gives null, and null is not NONE, so a context without this property
        // counts as a web app.
        WebApplicationType webApplicationType = context.getEnvironment().getProperty("spring.main.web-application-type", WebApplicationType.class);
        return webApplicationType != WebApplicationType.NONE;
    }

    /**
     * 등록된 Bean을 반환한다.
     *
     * @param name         Bean Name
     * @param requiredType 반환될 Bean 타입
     * @param <T>          Bean 타입
     * @return Bean Instance
     */
    public static <T> T getBean(String name, Class<T> requiredType) {
        // The null return applies only before initialization. After that, a missing or mismatched
        // bean throws from the context.
        if (context == null) {
            return null;
        }
        return context.getBean(name, requiredType);
    }

    /**
     * 등록된 Bean을 반환한다.
     *
     * @param requiredType 반환될 Bean 타입
     * @param <T>          Bean 타입
     * @return Bean Instance
     */
    public static <T> T getBean(Class<T> requiredType) {
        if (context == null) {
            return null;
        }
        return context.getBean(requiredType);
    }

    /**
     * 등록된 Bean을 반환한다.
     *
     * @param name         Bean Name
     * @param requiredType 반환될 Bean 타입
     * @param <T>          Bean 타입
     * @return Bean Instance
     */
    public static <T> T getBeanSafety(String name, Class<T> requiredType) {
        // Unlike getBean, any lookup failure also gives null, so callers cannot tell an absent
        // bean from an uninitialized context.
        if (context == null) {
            return null;
        }
        try {
            return context.getBean(name, requiredType);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 등록된 Bean을 반환한다.
     *
     * @param requiredType 반환될 Bean 타입
     * @param <T>          Bean 타입
     * @return Bean Instance
     */
    public static <T> T getBeanSafety(Class<T> requiredType) {
        if (context == null) {
            return null;
        }
        try {
            ObjectProvider<T> provider = getBeanProvider(requiredType);
            if (provider == null) {
                return null;
            }
            // getIfAvailable returns null when no bean matches. If the match is not unique it
            // throws, and the catch turns that into null.
            return provider.getIfAvailable();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 등록된 Bean을 반환한다.
     *
     * @param requiredType 반환될 Bean 타입
     * @param <T>          Bean 타입
     * @return Bean Instance
     */
    public static <T> ObjectProvider<T> getBeanProvider(Class<T> requiredType) {
        if (context == null) {
            return null;
        }
        return context.getBeanProvider(requiredType);
    }

    /**
     * 등록된 Bean 들을 반환한다.
     *
     * @param requiredType 반환될 Bean 타입
     * @param <T>          Bean 타입
     * @return Bean Collection
     */
    public static <T> Collection<T> getBeanCollection(Class<T> requiredType) {
        // Returns null before initialization and a possibly empty collection afterwards.
        if (context == null) {
            return null;
        }
        return context.getBeansOfType(requiredType).values();
    }

    /**
     * 환경 설정 Environment 객체를 반환한다.
     *
     * @return environment
     */
    public static Environment getEnvironment() {
        return environment;
    }

    @Override
    public int getOrder() {
        return Ordered.HIGHEST_PRECEDENCE;
    }
}
