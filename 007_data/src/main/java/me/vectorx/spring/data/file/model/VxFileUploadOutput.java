package me.vectorx.spring.data.file.model;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * 파일 업로드 결과
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class VxFileUploadOutput {
    /**
     * Shared instance for "nothing uploaded"; fileId is null.
     */
    public static final VxFileUploadOutput EMPTY = new VxFileUploadOutput();
    /** 파일 ID */
    private String fileId;
    /** 파일메타데이터 */
    @Builder.Default
    private List<VxFileMetaData> fileMetaDatas = new ArrayList<>();
}
