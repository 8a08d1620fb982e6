/*
 * Result of a file copy: the copied file ID and its metadata list, which the builder sets to a new
 * empty list when none is given. EMPTY is one shared instance made by the no-args constructor.
 */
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

@Getter
@Setter
@ToString
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class VxFileCopyOutput {
    public static final VxFileCopyOutput EMPTY = new VxFileCopyOutput();
    /** 파일 ID */
    private String fileId;
    /**
     * 파일메타데이터
     */
    @Builder.Default
    private List<VxFileMetaData> fileMetaDatas = new ArrayList<>();
}
