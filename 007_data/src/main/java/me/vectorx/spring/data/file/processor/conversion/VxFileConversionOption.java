/*
 * Holds the base inputs shared by file converters: file paths, Spring resources and a metadata id.
 */
package me.vectorx.spring.data.file.processor.conversion;

import java.util.List;

import lombok.Data;

import me.vectorx.spring.data.file.model.VxFileConversionOptions;

import org.springframework.core.io.Resource;

@Data
public class VxFileConversionOption {
    private List<String> filePaths;
    private List<Resource> fileResources;
    private VxFileConversionOptions.FileMetaId metaDataId;
}
