/*
 * Marker type for the steps that a VxImageProcessor applies in order.
 */
package me.vectorx.spring.core.io.imaging;

public interface VxImageProcessOption {
}
