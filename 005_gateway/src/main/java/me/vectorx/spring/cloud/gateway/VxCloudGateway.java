/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package me.vectorx.spring.cloud.gateway;

public class VxCloudGateway {
}
