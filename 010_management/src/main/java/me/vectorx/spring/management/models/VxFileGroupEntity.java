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
 * VECTORX_FILE_GRP 테이블 엔티티
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxFileGroupEntity extends VxManagementBaseEntity {
    private String fileGrpId;
    private String fileGrpNm;
    private String svPath;
    private Long maxSz;
    private String extenLmt;
    private String dirStructCd;
    private String fileNmSvMethCd;
    private String webDefUrl;
    private VxFileCryptoType fileCrytMethCd;
    private String tmpUplUseYn;
    private String useYn;
    private String delYn;

    @Getter
    @Setter
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Criteria {
        private String fileGrpId;
    }
}
