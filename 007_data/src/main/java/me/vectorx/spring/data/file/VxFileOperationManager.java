/*
 * Routes each file operation (upload, conversion, copy, removal, metadata lookup) to the first
 * injected processor whose supports check accepts the request's file group id. Every public method
 * follows the same sequence: pick a processor, fail with an invalid-file-group error if none
 * matches, publish the processor to a context holder, delegate, then clear the holder. The holder
 * is the only shared state between these methods and the processors they call.
 */
package me.vectorx.spring.data.file;

import java.util.List;

import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.data.exception.VxDataException;
import me.vectorx.spring.data.exception.VxDataResponseCodes;
import me.vectorx.spring.data.file.model.VxFileConversionOptions;
import me.vectorx.spring.data.file.model.VxFileCopyInput;
import me.vectorx.spring.data.file.model.VxFileCopyOutput;
import me.vectorx.spring.data.file.model.VxFileMetaData;
import me.vectorx.spring.data.file.model.VxFileMetaDataInput;
import me.vectorx.spring.data.file.model.VxFileRemoveInput;
import me.vectorx.spring.data.file.model.VxFileUploadInput;
import me.vectorx.spring.data.file.model.VxFileUploadOutput;
import me.vectorx.spring.data.file.processor.VxFileOperationProcessor;
import me.vectorx.spring.data.file.processor.VxFileOperationProcessorContextHolder;
import me.vectorx.spring.data.file.processor.conversion.VxFileConversionOption;

import org.springframework.beans.factory.annotation.Autowired;

public class VxFileOperationManager {
    /**
     * The first processor in this list that supports a group id wins, so list order decides which
     * one handles overlapping group ids.
     */
    @Autowired
    private List<VxFileOperationProcessor> processors;

    public VxFileUploadOutput upload(final VxFileUploadInput uploadInput) {
        VxFileOperationProcessor processor = getAppropriateProcessor(uploadInput.getFileGrpId());
        // The null check sits inside the try so the finally clear also runs on the invalid-group
        // path.
        try {
            if (processor == null) throw new VxDataException(VxDataResponseCodes.INVAILID_FILE_GROUP_ID);
            // Set before delegating so code that runs during the processor call can read the
            // active processor from the holder. The finally clear keeps it from leaking into a
            // later request on the same thread.
            VxFileOperationProcessorContextHolder.setProcessor(processor);
            return processor.upload(uploadInput);
        } finally {
            VxFileOperationProcessorContextHolder.clear();
        }
    }

    /**
     * The result type R comes from the conversion options, so a caller gets back whatever type the
     * chosen processor's conversion returns.
     */
    public <O extends VxFileConversionOption, R> R convert(final VxFileConversionOptions<O, R> convertInput) {
        VxFileOperationProcessor processor = getAppropriateProcessor(convertInput.getFileGrpId());
        try {
            if (processor == null) throw new VxDataException(VxDataResponseCodes.INVAILID_FILE_GROUP_ID);
            VxFileOperationProcessorContextHolder.setProcessor(processor);
            return processor.convert(convertInput);
        } finally {
            VxFileOperationProcessorContextHolder.clear();
        }
    }

    public VxFileCopyOutput copy(final VxFileCopyInput input) {
        VxFileOperationProcessor processor = getAppropriateProcessor(input.getFileGrpId());
        try {
            if (processor == null) throw new VxDataException(VxDataResponseCodes.INVAILID_FILE_GROUP_ID);
            VxFileOperationProcessorContextHolder.setProcessor(processor);
            return processor.copy(input);
        } finally {
            VxFileOperationProcessorContextHolder.clear();
        }
    }

    public VxCoreResponseCodes remove(final VxFileRemoveInput removeInput) {
        VxFileOperationProcessor processor = getAppropriateProcessor(removeInput.getFileGrpId());
        try {
            if (processor == null) throw new VxDataException(VxDataResponseCodes.INVAILID_FILE_GROUP_ID);
            VxFileOperationProcessorContextHolder.setProcessor(processor);
            return processor.remove(removeInput);
        } finally {
            VxFileOperationProcessorContextHolder.clear();
        }
    }

    public List<VxFileMetaData> getMetaDatas(final VxFileMetaDataInput input) {
        VxFileOperationProcessor processor = getAppropriateProcessor(input.getFileGrpId());
        try {
            if (processor == null) throw new VxDataException(VxDataResponseCodes.INVAILID_FILE_GROUP_ID);
            VxFileOperationProcessorContextHolder.setProcessor(processor);
            return processor.getMetaDatas(input);
        } finally {
            VxFileOperationProcessorContextHolder.clear();
        }
    }

    /**
     * Linear scan in list order that returns on the first match.
     */
    private VxFileOperationProcessor getAppropriateProcessor(final String fileGrpId) {
        for (VxFileOperationProcessor processor : this.processors) {
            if (processor.supports(fileGrpId)) {
                return processor;
            }
        }

        // Returning null, not throwing, lets each caller raise the invalid-group exception inside
        // its own try/clear block.
        return null;
    }
}
