/*
 * Empty class that declares no fields, methods or behaviour.
 */
package me.vectorx.spring.security;

public class VxSecurity {
}
