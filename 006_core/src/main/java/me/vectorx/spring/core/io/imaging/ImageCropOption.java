/*
 * Describes one crop step as a target width and height plus a gravity that pins the crop window
 * inside the image. Each gravity pairs a vertical and a horizontal anchor, and each anchor
 * computes its own offset from the input and output sizes. ImageProcessor clamps the size to the
 * image first, then asks both anchors for the window's top-left corner.
 */
package me.vectorx.spring.core.io.imaging;

import lombok.Builder;

public class ImageCropOption implements ImageProcessOption {

    /**
     * Nine anchor points, one for each mix of the three vertical and three horizontal anchors; the
     * crop window is pinned at that point.
     */
    public enum CropGravity {

        LEFT_TOP(Vertical.TOP, Horizon.LEFT)
        , TOP(Vertical.TOP, Horizon.CENTER)
        , RIGHT_TOP(Vertical.TOP, Horizon.RIGHT)

        , LEFT(Vertical.MIDDLE, Horizon.LEFT)
        , CENTER(Vertical.MIDDLE, Horizon.CENTER)
        , RIGHT(Vertical.MIDDLE, Horizon.RIGHT)

        , LEFT_BOTTOM(Vertical.BOTTOM, Horizon.LEFT)
        , BOTTOM(Vertical.BOTTOM, Horizon.CENTER)
        , RIGHT_BOTTOM(Vertical.BOTTOM, Horizon.RIGHT);

        private final Vertical vertical;
        private final Horizon horizon;

        public Vertical getVertical() {
            return this.vertical;
        }

        public Horizon getHorizon() {
            return this.horizon;
        }

        CropGravity(final Vertical vertical, final Horizon horizon) {
            this.vertical = vertical;
            this.horizon = horizon;
        }
    }

    /**
     * Each constant gives the y offset of the crop window, with the leftover floored at zero so an
     * output taller than the input yields 0, not a negative offset. For input 600 and output 400,
     * TOP gives 0, MIDDLE 100 and BOTTOM 200.
     */
    public enum Vertical {
        TOP {
            @Override
            public int computeOffset(int inputHeight, int outputHeight) {
                return 0;
            }
        }
        , MIDDLE {
            @Override
            public int computeOffset(int inputHeight, int outputHeight) {
                return Math.max(inputHeight - outputHeight, 0) / 2;
            }
        }
        , BOTTOM {
            @Override
            public int computeOffset(int inputHeight, int outputHeight) {
                return Math.max(inputHeight - outputHeight, 0);
            }
        };
        
        abstract int computeOffset(int inputHeight, int outputHeight);
    }

    /**
     * Same rule along x: for input 1000 and output 400, LEFT gives 0, CENTER 300 and RIGHT 600; an
     * odd leftover rounds down through integer division.
     */
    public enum Horizon {
        LEFT {
            @Override
            public int computeOffset(int inputWidth, int outputWidth) {
                return 0;
            }
        }
        , CENTER {
            @Override
            public int computeOffset(int inputWidth, int outputWidth) {
                return Math.max(inputWidth - outputWidth, 0) / 2;
            }
        }
        , RIGHT {
            @Override
            public int computeOffset(int inputWidth, int outputWidth) {
                return Math.max(inputWidth - outputWidth, 0);
            }
        };

        abstract int computeOffset(int inputWidth, int outputWidth);
    }

    private int width;
    private int height;
    private CropGravity gravity;

    @Builder
    ImageCropOption(final int width, final int height, final CropGravity gravity) {
        this.width = width;
        this.height = height;
        this.gravity = gravity;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public CropGravity getGravity() {
        return this.gravity;
    }
}
