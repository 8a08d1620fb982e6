package me.vectorx.spring.data.file.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class VxFileMetaData {

    /**
     * 파일명
     */
    private String fileName;
    /**
     * 파일 경로
     */
    private String filePath;
    /**
     * 파일확장자
     */
    private String fileExt;
    /**
     * 파일 크기
     */
    private Long fileSize;

    /**
     * 원본파일명
     */
    private String orgName;

    /**
     * 원본파일 경로
     */
    private String orgPath;
    /**
     * 원본파일 확장자
     */
    private String orgExt;
    /**
     * 원본파일 크기
     */
    private Long orgSize;

    /**
     * 파일에 대한 리소스
     */
    @JsonIgnore
    private Resource resource;

    /**
     * 파일 id
     */
    private String fileId;

    /**
     * 파일 번호
     */
    private Integer fileNo;

    /**
     * 파일 업로드 종류
     */
    private VxUploadType uploadType;
    /**
     * 파일 그룹 id
     */
    private String fileGrpId;
    /**
     * 파일 암호화 타입
     */
    private VxFileCryptoType fileCryptoType;
    /**
     * 파일 암호화 secret key
     */
    private String fileCryptoSecret;
    /**
     * 접근 주소
     */
    private String accessUrl;
    /**
     * 파일 설명
     */
    private String fileDesc;

    /**
     * 마지막 수정 일시
     */
    private LocalDateTime lastModifyDttm;


    /**
     * Builds a new resource from filePath and fileName on each call, ignoring the stored resource
     * field.
     */
    @JsonIgnore
    public Resource toResource() {
        // Joined with no separator, so filePath must end with one: "/data/up/" + "a.txt" gives
        // "/data/up/a.txt", but "/data/up" gives "/data/upa.txt". A null part becomes the text
        // "null".
        return new FileSystemResource(this.filePath + this.fileName);
    }
}
