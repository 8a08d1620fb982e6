package me.vectorx.spring.cloud.eureka.server;

/**
 * Declares no fields or methods.
 */
public class VxCloudEurekaServer {
}
