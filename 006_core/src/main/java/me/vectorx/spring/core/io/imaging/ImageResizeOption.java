/*
 * Holds one resize step: a ResizeType choosing how ImageProcessor maps the image onto width by
 * height, and an enlarge flag.
 */
package me.vectorx.spring.core.io.imaging;

import lombok.Builder;

public class ImageResizeOption implements ImageProcessOption {

    public enum ResizeType {
        FIT, FULL, FORCE
    }

    private ResizeType type;
    /**
     * For FULL a zero width or height leaves that side free, but both zero fails the assertion.
     */
    private int width;
    private int height;
    private boolean enlarge;

    @Builder
    ImageResizeOption(final ResizeType type, final int width, final int height, final boolean enlarge) {
        this.type = type;
        this.width = width;
        this.height = height;
        this.enlarge = enlarge;
    }

    public ResizeType getType() {
        return this.type;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public boolean isEnlarge() {
        return enlarge;
    }

}
