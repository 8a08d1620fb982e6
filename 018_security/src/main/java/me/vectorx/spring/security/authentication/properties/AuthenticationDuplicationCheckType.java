/*
 * Lists three duplicate authentication check modes: none, by user, and by IP address.
 */
package me.vectorx.spring.security.authentication.properties;

public enum AuthenticationDuplicationCheckType {
    NONE,
    BY_USER,
    BY_IP_ADDRESS
}
