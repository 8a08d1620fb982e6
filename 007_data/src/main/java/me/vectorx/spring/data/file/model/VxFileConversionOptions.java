/*
 * Holds what one file conversion run needs: the converter, its option object, the file group ID,
 * and the input files as paths, resources or a metadata selector. Instances come only from
 * builder(fileGrpId, converter), which rejects a null converter. Calling option(O) on the builder
 * also copies file inputs from the option, and metaDatas can still be set after build.
 */
package me.vectorx.spring.data.file.model;

import java.util.List;
import java.util.function.Consumer;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import me.vectorx.spring.data.file.processor.conversion.VxFileConversionOption;
import me.vectorx.spring.data.file.processor.conversion.VxFileConverter;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.core.io.Resource;
import org.springframework.util.Assert;

@Getter
@EqualsAndHashCode
public class VxFileConversionOptions <O extends VxFileConversionOption, R> {
    @SuppressWarnings("rawtypes")
    private VxFileConverter<O, R> converter;
    private O option;
    /** 파일그룹ID */
    private String fileGrpId;

    @Getter
    @Setter
    @Builder
    @EqualsAndHashCode
    @ToString
    public static class FileMetaId {
        /** 파일ID */
        private String fileId;

        /** 파일순번 */
        private List<Integer> fileNos;

    }

    private FileMetaId metaDataId;


    @SuppressWarnings("rawtypes")
    private List<String> paths;
    @SuppressWarnings("rawtypes")
    private List<Resource> resources;
    /**
     * The only field with a setter, so metadata can be attached to an instance that is already
     * built.
     */
    @SuppressWarnings("rawtypes")
    @Setter
    private List<VxFileMetaData> metaDatas;

    /**
     * An empty builderMethodName stops Lombok from generating a no-argument builder(), so the
     * static builder below is the only way to get a builder.
     */
    @Builder(builderClassName = "VxFileConversionOptionsBuilder", builderMethodName = "")
    public VxFileConversionOptions(VxFileConverter<O, R> converter,
                                   O option,
                                   String fileGrpId,
                                   FileMetaId metaDataId,
                                   List<String> paths,
                                   List<Resource> resources,
                                   List<VxFileMetaData> metaDatas) {
        this.converter = converter;
        this.option = option;
        this.fileGrpId = fileGrpId;
        this.metaDataId = metaDataId;
        this.paths = paths;
        this.resources = resources;
        this.metaDatas = metaDatas;
    }

    public static<O extends VxFileConversionOption, R> VxFileConversionOptionsBuilder<O,R> builder(
            String fileGrpId,
            VxFileConverter<O,R> converter
            ) {
        // Throws IllegalArgumentException for a null converter before any builder is created.
        Assert.notNull(converter, "converter cannot be null.");
        return new VxFileConversionOptionsBuilder<O, R>()
                                                   .fileGrpId(fileGrpId)
                                                   .converter(converter);
    }

    @SuppressWarnings("unchecked")
    public static class VxFileConversionOptionsBuilder<O extends VxFileConversionOption, R> {

        /**
         * Declared here so Lombok reuses this field and both option methods below share one value.
         */
        private O option;

        /**
         * Passes in the option that is already set, which is null unless option(O) ran first. It
         * edits that object in place and does not copy its paths or resources.
         */
        public VxFileConversionOptionsBuilder<O, R> option(final Consumer<O> consumer) {
            consumer.accept(this.option);
            return this;
        }

        public VxFileConversionOptionsBuilder<O, R> option(final O option) {
            this.option = option;
            // Only non-empty lists and a non-null ID are copied. An earlier paths(...) or
            // resources(...) call survives when the option has none, but is overwritten when the
            // option has some.
            if (CollectionUtils.isNotEmpty(option.getFilePaths())) {
                this.paths(option.getFilePaths());
            }
            if (CollectionUtils.isNotEmpty(option.getFileResources())) {
                this.resources(option.getFileResources());
            }
            if (option.getMetaDataId() != null) {
                this.metaDataId(option.getMetaDataId());
            }
            return this;
        }
    }

}
