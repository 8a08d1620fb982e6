/*
 * Settings for a resize step: how to fit, the target size, and whether smaller images may be
 * scaled up.
 */
package me.vectorx.spring.core.io.imaging;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class VxImageResizeOption implements VxImageProcessOption {
    public enum ResizeType {
        FIT, FULL, FORCE
    }

    private ResizeType type;
    private int width;
    private int height;
    private boolean enlarge;
}
