/*
 * Lists three client validation modes: none, header-based, and device-based.
 */
package me.vectorx.spring.security.authentication.properties;

public enum ClientValidationType {
    NONE,
    HEADER,
    DEVICE
}
