package me.vectorx.spring.core.io.imaging;

import static org.assertj.core.api.Assertions.assertThat;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/**
 * Resize and crop through VxImageProcessor.
 */
class VxImageProcessorTest {

    private static BufferedImage run(int width, int height, VxImageProcessOption... options) throws Exception {
        ByteArrayOutputStream source = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", source);
        ByteArrayOutputStream target = new ByteArrayOutputStream();
        new VxImageProcessor(List.of(options)).process(new ByteArrayInputStream(source.toByteArray()), target, "png");
        return ImageIO.read(new ByteArrayInputStream(target.toByteArray()));
    }

    private static VxImageResizeOption resize(VxImageResizeOption.ResizeType type, int width, int height, boolean enlarge) {
        return VxImageResizeOption.builder().type(type).width(width).height(height).enlarge(enlarge).build();
    }

    @Test
    void fullResizeCoversTheBoxThenCropCutsIt() throws Exception {
        BufferedImage image = run(400, 800, resize(VxImageResizeOption.ResizeType.FULL, 300, 300, false));
        assertThat(image.getWidth()).isEqualTo(300);
        assertThat(image.getHeight()).isEqualTo(600);

        image = run(400, 800,
                resize(VxImageResizeOption.ResizeType.FULL, 300, 300, false),
                VxImageCropOption.builder().width(300).height(300).gravity(VxImageCropOption.CropGravity.CENTER).build());
        assertThat(image.getWidth()).isEqualTo(300);
        assertThat(image.getHeight()).isEqualTo(300);
    }

    @Test
    void smallImageIsEnlargedOnlyWhenAsked() throws Exception {
        BufferedImage kept = run(100, 50, resize(VxImageResizeOption.ResizeType.FULL, 200, 0, false));
        assertThat(kept.getWidth()).isEqualTo(100);
        BufferedImage enlarged = run(100, 50, resize(VxImageResizeOption.ResizeType.FULL, 200, 0, true));
        assertThat(enlarged.getWidth()).isEqualTo(200);
        assertThat(enlarged.getHeight()).isEqualTo(100);

        BufferedImage forced = run(100, 50, resize(VxImageResizeOption.ResizeType.FORCE, 30, 30, false));
        assertThat(forced.getWidth()).isEqualTo(30);
        assertThat(forced.getHeight()).isEqualTo(30);
    }
}
