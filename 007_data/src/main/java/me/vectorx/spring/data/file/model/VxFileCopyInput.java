package me.vectorx.spring.data.file.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * 파일복사 입력
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class VxFileCopyInput {
    /** 파일그룹ID */
    private String fileGrpId;
    /** 파일ID */
    private String fileId;
    /**
     * 파일 리소스 포함여부
     */
    @Builder.Default
    private boolean includeResource = true;
}
