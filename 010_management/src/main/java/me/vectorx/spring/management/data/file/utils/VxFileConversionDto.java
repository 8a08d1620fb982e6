package me.vectorx.spring.management.data.file.utils;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import me.vectorx.spring.data.file.model.VxFileMetaData;

import org.springframework.core.io.Resource;

/*
 * contains inputs for file conversion
 * fileGrpId: file's file group id
 * fileId: file's file id
 * fileNos: attached file nos for conversion
 * includeAddtionalFiles: include additional files
 * fileMetaDatas: file metadatas
 * stopOnError: when true, stop file processing when error happens
 * modelClassName: excel model class name for file conversion
 * excelDataPostProcessorBeanName: name of post data processor(of excel file conversion)
 * excelDataPostProcessorParameter: parameter for excel data post processor
 * sheetNamesOrIndexes: sheet names or indexes
 * headerRowIndex: header starts from
 * password: content may be encoded with password
 * attachmentFileName: for downloading. attachment filename
 * attach: attach option
 * resources: resource collections
 * convertedFileType: type of the converted file
 * encodeCharset: character set for html output or text output
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class VxFileConversionDto {
	private String fileGrpId;
	private String fileId;
	private List<Integer> fileNos;
	/**
	 * Primitive, so it is false when left unset.
	 */
	private boolean includeAddtionalFiles;
	private List<VxFileMetaData> fileMetaDatas;
	/**
	 * Boxed, so it is null when left unset, a third state apart from true and false.
	 */
	private Boolean stopOnError;
	private String modelClassName;
	private String excelDataPostProcessorBeanName;
	private Object excelDataPostProcessorParameter;
	/**
	 * Entries are typed Object, so each must be checked for its type before use as a name or an
	 * index.
	 */
	private List<Object> sheetNamesOrIndexes;
	/**
	 * Primitive, so leaving it unset in the builder or no-arg constructor gives 0, not null.
	 */
	private int headerRowIndex;
	private String password;
	private String attachmentFileName;
	/**
	 * Boxed like stopOnError, so unset means null rather than 0.
	 */
	private Integer attach;
	private List<Resource> resources;
	private String convertedFileType;
	private String encodeCharset;
}
