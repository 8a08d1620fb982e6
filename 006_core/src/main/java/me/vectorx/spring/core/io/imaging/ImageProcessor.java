/*
 * Decodes an image from a stream, applies the crop and resize steps in list order, each working on
 * the previous step's result, and encodes the final image to another stream. The option list is
 * fixed at construction and shared by every call; process keeps no other state. Steps that are
 * neither crop nor resize options are skipped.
 */
package me.vectorx.spring.core.io.imaging;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import javax.imageio.ImageIO;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import org.imgscalr.Scalr;
import org.springframework.util.Assert;

@Getter
@RequiredArgsConstructor
public class ImageProcessor {

    private final List<ImageProcessOption> options;

    /**
     * Process image(JPEG format) with specified Process Options
     *
     * @param in input stream for an image source
     * @param out output stream for an image result
     * @throws IOException something went wrong when image read and write.
     */
    public void process(final InputStream in, final OutputStream out) throws IOException {
        // Defaults the output encoding to JPEG through the ImageIO format name.
        this.process(in, out, "jpg");
    }

    /**
     * Process image with specified Process Options and Image Format
     *
     * @param in input stream for an image source
     * @param out output stream for an image result
     * @throws IOException something went wrong when image read and write.
     */
    public void process(final InputStream in, final OutputStream out, final String formatName) throws IOException {
        final var inputImage = ImageIO.read(in);
        // ImageIO.read returns null when no registered reader recognises the bytes, so that case
        // becomes an IOException before any step runs.
        if (inputImage == null) {
            throw new IOException("Unsupported or unrecognised image format");
        }

        var currentImage = inputImage;

        for (ImageProcessOption each : this.options) {
            if (each instanceof ImageCropOption) {
                currentImage = cropImage(currentImage, (ImageCropOption) each);
            } else if (each instanceof ImageResizeOption) {
                currentImage = resizeImage(currentImage, (ImageResizeOption) each);
            }
        }

        // ImageIO.write returns false when no writer matches formatName, so a missing writer is
        // reported rather than ignored.
        if (!ImageIO.write(currentImage, formatName, out)) {
            throw new IOException("No image writer available for format: " + formatName);
        }
    }

    private BufferedImage cropImage(final BufferedImage currentImage, final ImageCropOption option) {
        final ImageCropOption.CropGravity gravity = option.getGravity();
        // The crop size is clamped to the current image, so a dimension larger than the image
        // stays whole with offset 0. For a 1000x600 image and a 400x400 CENTER crop, x is 300 and
        // y is 100.
        final int width = Math.min(currentImage.getWidth(), option.getWidth());
        final int height = Math.min(currentImage.getHeight(), option.getHeight());
        
        final int x = gravity.getHorizon().computeOffset(currentImage.getWidth(), width);
        final int y = gravity.getVertical().computeOffset(currentImage.getHeight(), height);

        return Scalr.crop(currentImage, x, y, width, height);
    }

    private BufferedImage resizeImage(final BufferedImage currentImage, final ImageResizeOption option) {
        Scalr.Method method = Scalr.Method.AUTOMATIC;
        Scalr.Mode mode = null;

        // FIT lets Scalr choose which side to fit while keeping the aspect ratio; FORCE uses
        // FIT_EXACT, stretching to exactly width by height.
        switch (option.getType()) {
            case FIT:
                mode = Scalr.Mode.AUTOMATIC;
                break;
            case FORCE:
                mode = Scalr.Mode.FIT_EXACT;
                break;
            case FULL:
            default:
                Assert.isTrue(option.getWidth() > 0 || option.getHeight() > 0, "option width or height must be over zero.");

                // With both sides given, FULL fits the side that makes the image cover the box: a
                // 400x800 image (ratio 0.5) aimed at 200x200 (ratio 1) fits to width and becomes
                // about 200x400, overflowing the height. With one side zero, the other side is
                // fitted.
                if (option.getWidth() > 0 && option.getHeight() > 0) {
                    double inputRatio = (double) currentImage.getWidth() / currentImage.getHeight();
                    double outputRatio = (double) option.getWidth() / option.getHeight();

                    if (inputRatio < outputRatio) {
                        mode = Scalr.Mode.FIT_TO_WIDTH;
                    } else {
                        mode = Scalr.Mode.FIT_TO_HEIGHT;
                    }
                } else if (option.getHeight() == 0) {
                    mode = Scalr.Mode.FIT_TO_WIDTH;
                } else if (option.getWidth() == 0) {
                    mode = Scalr.Mode.FIT_TO_HEIGHT;
                }

                // Without enlarge, an image already no larger than the target along the fitted
                // side is returned as it is rather than scaled up.
                if (!option.isEnlarge()) {
                    if (mode == Scalr.Mode.FIT_TO_WIDTH && currentImage.getWidth() <= option.getWidth()) {
                            return currentImage;
                    } else if (mode == Scalr.Mode.FIT_TO_HEIGHT && currentImage.getHeight() <= option.getHeight()) {
                        return currentImage;
                    }
                }
                break;
        }

        return Scalr.resize(currentImage, method, mode, option.getWidth(), option.getHeight());
    }
}
