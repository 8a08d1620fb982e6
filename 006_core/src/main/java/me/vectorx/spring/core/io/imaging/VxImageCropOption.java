/*
 * Describes a crop step as a target width and height plus a gravity that picks which part of the
 * image is kept. Each gravity pairs a vertical anchor with a horizontal one. Each anchor turns the
 * input and output sizes into the top or left offset of the kept area, and VxImageProcessor passes
 * those offsets to the crop call.
 */
package me.vectorx.spring.core.io.imaging;

import lombok.Builder;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Builder
@Getter
public class VxImageCropOption implements VxImageProcessOption {
    private int width;
    private int height;
    /**
     * Must be set before the option is processed, because cropImage reads its anchors without a
     * null check.
     */
    private CropGravity gravity;

    @RequiredArgsConstructor
    public enum CropGravity {
        LEFT_TOP(Vertical.TOP, Horizon.LEFT),
        TOP(Vertical.TOP, Horizon.CENTER),
        RIGHT_TOP(Vertical.TOP, Horizon.RIGHT),
        LEFT(Vertical.MIDDLE, Horizon.LEFT),
        CENTER(Vertical.MIDDLE, Horizon.CENTER),
        RIGHT(Vertical.MIDDLE, Horizon.RIGHT),
        LEFT_BOTTOM(Vertical.BOTTOM, Horizon.LEFT),
        BOTTOM(Vertical.BOTTOM, Horizon.CENTER),
        RIGHT_BOTTOM(Vertical.BOTTOM, Horizon.RIGHT);

        @Getter
        private final Vertical vertical;
        @Getter
        private final Horizon horizon;
    }

    public enum Vertical {
        TOP {
            @Override
            public int computeOffset(int inputHeight, int outputHeight) {
                return 0;
            }
        },
        MIDDLE {
            @Override
            public int computeOffset(int inputHeight, int outputHeight) {
                // Centers the window: an input of 600 and an output of 400 give (600-400)/2 = 100,
                // and an output larger than the input gives 0.
                return Math.max(inputHeight - outputHeight, 0) / 2;
            }
        },
        BOTTOM {
            @Override
            public int computeOffset(int inputHeight, int outputHeight) {
                // Puts the window against the far edge, so the offset is the whole leftover size
                // and never negative.
                return Math.max(inputHeight - outputHeight, 0);
            }
        };

        abstract int computeOffset(int inputHeight, int outputHeight);
    }

    public enum Horizon {
        LEFT {
            @Override
            public int computeOffset(int inputWidth, int outputWidth) {
                return 0;
            }
        },
        CENTER {
            @Override
            public int computeOffset(int inputWidth, int outputWidth) {
                // Uses the same centering rule as MIDDLE on widths: an input of 800 and an output
                // of 400 give 200.
                return Math.max(inputWidth - outputWidth, 0) / 2;
            }
        },
        RIGHT {
            @Override
            public int computeOffset(int inputWidth, int outputWidth) {
                return Math.max(inputWidth - outputWidth, 0);
            }
        };

        abstract int computeOffset(int inputWidth, int outputWidth);
    }
}
