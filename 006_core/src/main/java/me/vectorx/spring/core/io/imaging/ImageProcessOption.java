/*
 * Marker type for the steps ImageProcessor applies in list order.
 */
package me.vectorx.spring.core.io.imaging;

public interface ImageProcessOption {
}
