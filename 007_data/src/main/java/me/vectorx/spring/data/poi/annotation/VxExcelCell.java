/*
 * Marks a field as an Excel column and resolves the converters declared for it. The annotation
 * holds the column position, a required flag, header text and converter settings. The nested
 * Supports helpers read it from a Field by reflection and create encoders (value to text) and
 * decoders (text to value) through public no-argument constructors. They log failures instead of
 * throwing them.
 */
package me.vectorx.spring.data.poi.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.utils.VxReflectionUtils;
import me.vectorx.spring.data.poi.convert.VxExcelCellDecoder;
import me.vectorx.spring.data.poi.convert.VxExcelCellEncoder;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.lang.Nullable;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface VxExcelCell {

    int col() default 1;

    boolean required() default false;

    // Fully qualified class name of a single encoder; when the name resolves, it takes precedence
    // over encoderClasses.
    String encoder() default "";

    Class<? extends VxExcelCellEncoder>[] encoderClasses() default {};

    // Decoder counterpart of encoder, with the same precedence over decoderClasses.
    String decoder() default "";

    Class<? extends VxExcelCellDecoder>[] decoderClasses() default {};

    String header() default "";

    @Slf4j
    class Supports {

        /**
         * Returns null when the field lacks the annotation or declares no encoder. A named class
         * that does not resolve falls through to encoderClasses. Any listed class that fails to
         * build is logged and skipped, so the result can be shorter than the array or even empty.
         */
        @Nullable
        public static List<VxExcelCellEncoder> getEncoders(Field field) {

            VxExcelCell cellInfo = field.getAnnotation(VxExcelCell.class);

            if (cellInfo == null) {
                return null;
            }

            try {

                if (StringUtils.isNotEmpty(cellInfo.encoder())) {
                    Class<?> encoderClass = VxReflectionUtils.getClass(cellInfo.encoder());
                    if (encoderClass != null) {
                        // Needs a public no-arg constructor. A failure here jumps to the outer
                        // catch and returns null without trying encoderClasses.
                        VxExcelCellEncoder encoder = (VxExcelCellEncoder) encoderClass.getConstructor().newInstance();
                        return Arrays.asList(encoder);
                    }
                }

                // Double negation: this is true when the array is empty.
                if (!ArrayUtils.isNotEmpty(cellInfo.encoderClasses())) {
                    return null;
                }

                return Stream.of(cellInfo.encoderClasses())
                        .map(encoder -> {
                            try {
                                return (VxExcelCellEncoder) encoder.getConstructor().newInstance();
                            } catch (InstantiationException | IllegalAccessException | IllegalArgumentException |
                                     InvocationTargetException | NoSuchMethodException | SecurityException e1) {
                                log.error(e1.getMessage(), e1);
                                return null;
                            }
                        }).filter(encoder -> encoder != null)
                        .collect(Collectors.toList());

            } catch (Exception e) {
                // Any other failure, such as a named class that is not an encoder, is logged and
                // ends in null.
                log.error(e.getMessage(), e);
            }

            return null;
        }

        /**
         * Mirrors getEncoders for decoders, with the same null cases and the same precedence of
         * the named class over the class array.
         */
        @Nullable
        public static List<VxExcelCellDecoder> getDecoders(Field field) {

            VxExcelCell cellInfo = field.getAnnotation(VxExcelCell.class);

            if (cellInfo == null) {
                return null;
            }

            try {

                if (StringUtils.isNotEmpty(cellInfo.decoder())) {
                    Class<?> decoderClass = VxReflectionUtils.getClass(cellInfo.decoder());
                    if (decoderClass != null) {
                        VxExcelCellDecoder decoder = (VxExcelCellDecoder) decoderClass.getConstructor().newInstance();
                        return Arrays.asList(decoder);
                    }
                }

                if (!ArrayUtils.isNotEmpty(cellInfo.decoderClasses())) {
                    return null;
                }

                return Stream.of(cellInfo.decoderClasses())
                        .map(decoder -> {
                            try {
                                return (VxExcelCellDecoder) decoder.getConstructor().newInstance();
                            } catch (InstantiationException | IllegalAccessException | IllegalArgumentException |
                                     InvocationTargetException | NoSuchMethodException | SecurityException e1) {
                                log.error(e1.getMessage(), e1);
                                return null;
                            }
                        }).filter(decoder -> decoder != null)
                        .collect(Collectors.toList());

            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }

            return null;
        }

    }

}
