package me.vectorx.spring.mvc.tobe.xapi.utils;

/**
 * Settings of the X-API layer that apply to the whole JVM, read from system properties.
 */
public class PlatformGlobals {

    private PlatformGlobals() {
    }

    public static boolean getBooleanProperty(String key, boolean defaultValue) {
        String value = System.getProperty(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }
}
