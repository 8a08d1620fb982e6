/*
 * Decodes an image from a stream, runs it through the configured crop and resize steps, and
 * encodes the result to another stream. Each step works on the image the previous step produced,
 * so the list order decides, for example, whether a resize happens before or after a crop.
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

@RequiredArgsConstructor
@Getter
public class VxImageProcessor {
    /**
     * Steps are applied in list order, and entries of any other option type are skipped.
     */
    private final List<VxImageProcessOption> options;

    /**
     * Writes JPEG output by default.
     */
    public void process(InputStream is, OutputStream os) throws IOException {
        this.process(is, os, "jpg");
    }

    public void process(InputStream is, OutputStream os, String formatName) throws IOException {
        // ImageIO returns null when no installed reader recognises the data, and that case is
        // turned into an IOException here.
        BufferedImage inputImage = ImageIO.read(is);
        if (inputImage == null) {
            throw new IOException("Input stream is not a readable image.");
        }
        BufferedImage currentImage = inputImage;
        for (VxImageProcessOption each : this.options) {
            if (each instanceof VxImageCropOption) {
                currentImage = cropImage(currentImage, (VxImageCropOption) each);
            } else if (each instanceof VxImageResizeOption) {
                currentImage = resizeImage(currentImage, (VxImageResizeOption) each);
            }
        }
        // ImageIO.write returns false when no writer exists for the format name.
        if (!ImageIO.write(currentImage, formatName, os)) {
            throw new IOException("No image writer could write the image as " + formatName + ".");
        }
    }

    private BufferedImage cropImage(BufferedImage currentImage, VxImageCropOption option) {
        VxImageCropOption.CropGravity gravity = option.getGravity();
        // The crop window never exceeds the image: with CENTER gravity, an 800x600 image and a
        // 400x400 option give a 400x400 window at x=200, y=100.
        int width = Math.min(currentImage.getWidth(), option.getWidth());
        int height = Math.min(currentImage.getHeight(), option.getHeight());
        int x = gravity.getHorizon().computeOffset(currentImage.getWidth(), width);
        int y = gravity.getVertical().computeOffset(currentImage.getHeight(), height);
        return Scalr.crop(currentImage, x, y, width, height);
    }

    private BufferedImage resizeImage(BufferedImage currentImage, VxImageResizeOption option) {
        Scalr.Method method = Scalr.Method.AUTOMATIC;
        Scalr.Mode mode = null;
        switch (option.getType()) {
            case FIT:
                mode = Scalr.Mode.AUTOMATIC;
                break;
            case FORCE:
                mode = Scalr.Mode.FIT_EXACT;
                break;
            // FULL, and any type not listed above, fits one side so that the result covers the
            // requested box. For an 800x600 image and a 300x300 target, the input ratio 1.33 is
            // not below 1.0, so the height is fitted and Scalr yields about 400x300.
            default:
                Assert.isTrue(option.getWidth() > 0 || option.getHeight() > 0, "option width or height must be over zero.");
                if (option.getWidth() > 0 && option.getHeight() > 0) {
                    double inputRatio = (double) currentImage.getWidth() / (double) currentImage.getHeight();
                    double outputRatio = (double) option.getWidth() / (double) option.getHeight();
                    if (inputRatio < outputRatio) {
                        mode = Scalr.Mode.FIT_TO_WIDTH;
                    } else {
                        mode = Scalr.Mode.FIT_TO_HEIGHT;
                    }
                } else if (option.getHeight() == 0)
                    mode = Scalr.Mode.FIT_TO_WIDTH;
                else if (option.getWidth() == 0) {
                    mode = Scalr.Mode.FIT_TO_HEIGHT;
                }
                // Without enlarge, an image that is already no larger than the target on the
                // fitted side is returned unchanged, for example a width of 200 against a target
                // width of 300.
                if (!option.isEnlarge()) {
                    if (mode == Scalr.Mode.FIT_TO_WIDTH && currentImage.getWidth() <= option.getWidth())
                        return currentImage;
                    else if (mode == Scalr.Mode.FIT_TO_HEIGHT && currentImage.getHeight() <= option.getHeight())
                        return currentImage;
                }
        }
        // FIT and FORCE arrive here with Scalr's automatic and exact-fit modes and skip the
        // enlarge check.
        return Scalr.resize(currentImage, method, mode, option.getWidth(), option.getHeight());
    }

}
