package me.vectorx.spring.data.file.aws;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.ClientConfigurationFactory;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.auth.DefaultAWSCredentialsProviderChain;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;

import io.awspring.cloud.core.io.s3.SimpleStorageProtocolResolver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.data.file.config.VxDataFileConfigProperties;
import me.vectorx.spring.data.file.model.VxFileMetaData;
import me.vectorx.spring.data.file.model.VxFileRemoveInput;
import me.vectorx.spring.data.file.policy.VxFileGroupPolicy;
import me.vectorx.spring.data.file.processor.storage.VxFileResourceStorage;
import me.vectorx.spring.data.file.utils.VxFileTypeUtils;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.ProtocolResolver;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;

@Slf4j
public class VxAwsS3FileResourceStorage implements VxFileResourceStorage {
    @Getter
    private VxDataFileConfigProperties.AwsS3 awsProperties;
    @Getter
    private AmazonS3 s3Client;
    @Getter
    private ProtocolResolver storageProtocolResolver;

    @Autowired
    private ResourceLoader resourceLoader;

    public VxAwsS3FileResourceStorage(final VxDataFileConfigProperties.AwsS3 properties) {
        this.awsProperties = properties;
        // The client must exist before the resolver is created, because
        // createStorageProtocolResolver passes this.s3Client to it.
        this.s3Client = this.createClient();
        this.storageProtocolResolver = this.createStorageProtocolResolver();

        // Logs the properties through their toString, which leaves out the secret key.
        log.info("AwsS3FileResourceStorage is activated.... \r\n : {}", properties);
    }

    protected AmazonS3 createClient() {
        final AWSCredentials credentials;
        // With no access key configured, credentials come from the default provider chain and are
        // resolved once, here. They are then wrapped in a static provider, so the client keeps
        // these credentials for its whole life.
        if (StringUtils.isEmpty(this.awsProperties.getAccessKey()))
            credentials = DefaultAWSCredentialsProviderChain.getInstance().getCredentials();
        else
            credentials = new BasicAWSCredentials(this.awsProperties.getAccessKey(), this.awsProperties.getSecretKey());

        // Raises the client's connection pool limit to 1000.
        final ClientConfiguration config = new ClientConfigurationFactory().getConfig().withMaxConnections(1000);

        return AmazonS3ClientBuilder.standard()
                .withClientConfiguration(config)
                .withCredentials(new AWSStaticCredentialsProvider(credentials))
                .withRegion(this.awsProperties.getRegionName())
                .build();

    }

    protected ProtocolResolver createStorageProtocolResolver() {
        return new SimpleStorageProtocolResolver(this.s3Client);
    }


    @Override
    public String addFileStorage(final VxFileGroupPolicy policy, final List<VxFileMetaData> details, final String targetPath) {
        String bucketName = this.awsProperties.getBucketName();

        // drop any "prefix:" part to get the object key path
        String originPath = targetPath.contains(":") ? StringUtils.substringAfter(targetPath, ":") : targetPath;
        // Stays empty when details is empty, so the returned URL then names the bucket root, not
        // an object.
        String key = "";
        for (final VxFileMetaData detail : details) {
            // The file name is appended directly, so targetPath must already end with a separator.
            // For example, "local:img/" with "a.png" gives the key "img/a.png".
            key = originPath + detail.getFileName();

            ObjectMetadata objectMetadata = new ObjectMetadata();
            // The content type is derived from the file name's extension, not from the bytes.
            String contentType = VxFileTypeUtils.resolveByFilename(detail.getFileName());
            objectMetadata.setContentType(contentType);

            // A failed stream read stops the upload with an unchecked error.
            try {
                // Objects uploaded in earlier iterations stay in the bucket if a later read fails.
                this.s3Client.putObject(
                        new PutObjectRequest(bucketName, key, detail.getResource().getInputStream(), objectMetadata)
                );
            } catch (IOException e) {
                log.warn(e.getMessage(), e);
                throw new UncheckedIOException(e);
            }
        }

        // Only the URL of the last uploaded key is returned.
        return this.s3Client.getUrl(bucketName, key).toString();
    }

    @Override
    public void delFileStorage(VxFileRemoveInput removeInput) {
        String bucketName = this.awsProperties.getBucketName();
        final List<String> keys = removeInput.getFiles().getPaths();
        for (final String key : keys) {
            // Each path is stripped and deleted on its own, so a delete failure leaves later paths
            // in place.
            String originPath = key.contains(":") ? StringUtils.substringAfter(key, ":") : key;
            this.s3Client.deleteObject(bucketName, originPath);
        }
    }

    @Override
    public Resource getFileResource(final VxFileMetaData metaData) {
        String key = metaData.getFilePath() + metaData.getFileName();
        String originPath = key.contains(":") ? StringUtils.substringAfter(key, ":") : key;
        String bucketName = this.awsProperties.getBucketName();
        String s3uri = "s3://" + bucketName + "/" + originPath;

        return this.storageProtocolResolver.resolve(s3uri, this.resourceLoader);
    }

    @Override
    public Resource getResourceByPath(final String path) {
        String originPath = path.contains(":") ? StringUtils.substringAfter(path, ":") : path;
        // Resolves against the local file system, not the bucket.
        return new FileSystemResource(originPath);
    }

    @Override
    public boolean exists(final String path) {
        String originPath = path.contains(":") ? StringUtils.substringAfter(path, ":") : path;
        String bucketName = this.awsProperties.getBucketName();
        String s3uri = "s3://" + bucketName + "/" + originPath;

        // Resolves the resource first and asks it for existence, so each call queries S3 once.
        return this.storageProtocolResolver.resolve(s3uri, this.resourceLoader).exists();
    }
}
