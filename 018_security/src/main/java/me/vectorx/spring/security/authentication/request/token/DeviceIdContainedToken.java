/*
 * Contract for a token that carries a device id string.
 */
package me.vectorx.spring.security.authentication.request.token;

public interface DeviceIdContainedToken {
    String getDeviceId();
    void setDeviceId(String value);
}
