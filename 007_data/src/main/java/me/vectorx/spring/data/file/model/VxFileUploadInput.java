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

import org.springframework.core.io.Resource;

/**
 * 파일 업로드 입력
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class VxFileUploadInput {
    /** 파일그룹ID */
    private String fileGrpId;
    /** 파일ID, 없으면 신규 발급 */
    private String fileId;
    /** 업로드 파일 (신규 리소스, 유지할 기존 파일번호) */
    @Builder.Default
    private UploadFile files = new UploadFile();
    /** 하위 디렉토리 */
    private String subDir;
    /** 결과에 추가파일 포함 여부 */
    private boolean includeAddtionalFiles;
    /** 기존 파일번호 유지 여부 */
    private boolean notUpdateFileNo;
    /** 파일ID 발급 시 추가 키 */
    private String additionalKey;

    /**
     * 업로드 파일 목록. resources 는 새로 올릴 파일, fileNos 는 기존 파일 중 남길 파일번호.
     */
    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    @NoArgsConstructor
    @AllArgsConstructor
    public static class UploadFile {
        private List<Resource> resources = new ArrayList<>();
        private List<Integer> fileNos = new ArrayList<>();

        public static UploadFile ofResourceAndMetaData(List<Integer> fileNos, List<Resource> resources) {
            return new UploadFile(resources != null ? resources : new ArrayList<>(), fileNos != null ? fileNos : new ArrayList<>());
        }
    }
}
