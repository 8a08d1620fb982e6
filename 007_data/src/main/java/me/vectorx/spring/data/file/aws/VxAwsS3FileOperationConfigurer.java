/*
 * Swaps local file storage for S3-backed storage and keeps every other component at the interface
 * defaults. The storage is built from the awsS3 section of the bound properties.
 */
package me.vectorx.spring.data.file.aws;

import me.vectorx.spring.data.file.config.VxDataFileConfigProperties;
import me.vectorx.spring.data.file.config.VxFileOperationConfigurer;
import me.vectorx.spring.data.file.processor.storage.VxFileResourceStorage;

public class VxAwsS3FileOperationConfigurer implements VxFileOperationConfigurer {
    private VxDataFileConfigProperties vxDataFileConfigProperties;

    public VxAwsS3FileOperationConfigurer(final VxDataFileConfigProperties properties) {
        this.vxDataFileConfigProperties = properties;
    }

    @Override
    public VxFileResourceStorage fileResourceStorage() {
        // Each call builds a new storage, and with it a new S3 client.
        return new VxAwsS3FileResourceStorage(this.vxDataFileConfigProperties.getAwsS3());
    }
}
