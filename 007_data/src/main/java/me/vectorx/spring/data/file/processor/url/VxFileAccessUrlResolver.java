package me.vectorx.spring.data.file.processor.url;

import me.vectorx.spring.data.file.model.VxFileMetaData;

/**
 * Resolves the URL a client uses to fetch a stored file.
 */
public interface VxFileAccessUrlResolver {
    /**
     * 파일 액세스용 URL을 파일 메타데이터로부터 derive 함
     *
     * @param fileMeta 파일 메타 데이터
     * @return 파일 액세스용 URL
     */
    String resolve(VxFileMetaData fileMeta);
}
