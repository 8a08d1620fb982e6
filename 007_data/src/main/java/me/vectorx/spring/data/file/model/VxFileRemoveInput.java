package me.vectorx.spring.data.file.model;

import java.util.ArrayList;
import java.util.Arrays;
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
 * 파일 삭제 입력
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class VxFileRemoveInput {
    /** 파일그룹ID */
    private String fileGrpId;
    /** 파일ID */
    private String fileId;
    /** 삭제 대상 */
    private RemoveFile files;

    /**
     * 삭제 대상. fileNos 는 메타데이터 기준, resources/paths 는 저장소의 실제 파일 기준.
     */
    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    @NoArgsConstructor
    @AllArgsConstructor
    public static class RemoveFile {
        private List<Integer> fileNos = new ArrayList<>();
        private List<Resource> resources = new ArrayList<>();
        private List<String> paths = new ArrayList<>();

        public static RemoveFile fromPaths(String... paths) {
            RemoveFile removeFile = new RemoveFile();
            if (paths != null) {
                removeFile.setPaths(new ArrayList<>(Arrays.asList(paths)));
            }
            return removeFile;
        }

        public static RemoveFile fromMetaData(Integer... fileNos) {
            RemoveFile removeFile = new RemoveFile();
            if (fileNos != null) {
                removeFile.setFileNos(new ArrayList<>(Arrays.asList(fileNos)));
            }
            return removeFile;
        }
    }
}
