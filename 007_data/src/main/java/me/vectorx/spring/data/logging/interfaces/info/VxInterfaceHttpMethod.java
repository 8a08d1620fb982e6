/*
 * Parses an exact, case-sensitive HTTP method name into a constant, returning null rather than
 * throwing when unmatched.
 */
package me.vectorx.spring.data.logging.interfaces.info;

public enum VxInterfaceHttpMethod {

    GET, POST, PUT, PATCH, DELETE;

    public static VxInterfaceHttpMethod from(String httpMethod) {
        try {
            return Enum.valueOf(VxInterfaceHttpMethod.class, httpMethod);
        } catch (Exception e) {
            return null;
        }
    }
}
