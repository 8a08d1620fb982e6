package me.vectorx.spring.management.models;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.data.file.model.VxFileCryptoType;
import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

/**
 * VECTORX_FILES 테이블 엔티티
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxFileEntity extends VxManagementBaseEntity {
    private String fileId;
    private String fileGrpId;
    private String mnuId;
    private Integer fileNo;
    private String fileNm;
    private String orgFileNm;
    private String fileDesc;
    private String fileFmtCont;
    private String svPath;
    private Long fileSz;
    private VxFileCryptoType fileCrytMethCd;
    private String fileCrytKeyVal;
    private String fileAccUrl;

    @Getter
    @Setter
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Criteria {
        private String fileId;
        private Integer fileNo;
        private Integer[] fileNos;
    }
}
