package me.vectorx.spring.cloud.eureka.client;

/**
 * Declares no fields or methods.
 */
public class VxCloudEurekaClient {
}
