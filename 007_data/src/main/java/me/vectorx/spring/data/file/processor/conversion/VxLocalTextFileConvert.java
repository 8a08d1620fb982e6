/*
 * Reads every attached resource as text in the configured charset and returns one string per
 * resource, in the same order. Lines are rejoined with "\n", so line endings come out uniform. The
 * first resource that cannot be read aborts the whole conversion with a VxDataException, and no
 * partial list is returned.
 */
package me.vectorx.spring.data.file.processor.conversion;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import me.vectorx.spring.data.exception.VxDataException;
import me.vectorx.spring.data.exception.VxDataResponseCodes;
import me.vectorx.spring.data.file.model.VxFileConversionOptions;

import org.springframework.core.io.Resource;

public class VxLocalTextFileConvert implements VxFileConverter<VxLocalTextFileConvert.Option, List<String>> {

    @Override
    public List<String> convert(Option option) {
        List<String> convertList = new LinkedList<>();

        for(Resource resource: option.getFileResources()) {
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(resource.getInputStream(), option.getEncodeCharset()))) {
                // lines() strips "\r\n", "\r" and "\n" alike, so "a\r\nb\n" becomes "a\nb" and the
                // trailing line break is lost.
                String readText = reader
                        .lines()
                        .collect(Collectors.joining("\n"));
                convertList.add(readText);
            } catch (IOException e) {
                throw new VxDataException(VxDataResponseCodes.FAIL_TEXT_CONVERT_FILE);
            }
        }

        return convertList;
    }


    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class Option extends VxFileConversionOption {
        /**
         * UTF-8 applies only to the no-argument constructor; the builder always overwrites it with
         * its argument, so passing null there does not fall back to UTF-8.
         */
        private  String encodeCharset = "UTF-8";
    }

    public static VxFileConversionOptions.VxFileConversionOptionsBuilder<Option, List<String>> builder(String fileGrpId, String encodeCharset) {
        Option option = new Option();
        option.encodeCharset = encodeCharset;
        return VxFileConversionOptions.builder(fileGrpId, new VxLocalTextFileConvert()).option(option);
    }

}
