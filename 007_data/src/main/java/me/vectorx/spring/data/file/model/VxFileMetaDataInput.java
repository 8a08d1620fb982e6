package me.vectorx.spring.data.file.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * 파일 메타데이터 조회 입력
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class VxFileMetaDataInput {
    /** 파일그룹ID */
    private String fileGrpId;
    /** 파일ID */
    private String fileId;
    /** 파일순번, null 이면 전체 */
    private List<Integer> fileNos;
    /** 추가파일 포함 여부 */
    private boolean includeAdditionalFiles;
}
