package me.vectorx.spring.management.models;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

/**
 * VECTORX_POST_GRP 테이블 엔티티
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxPostGroupEntity extends VxManagementBaseEntity {
    private String postGrpId;
    private String postGrpNm;
    private String fileGrpId;
    private String attchFileUseYn;
    private String htmlEditorUseYn;
    private String postTermUseYn;
    private String topFixUseYn;
    private String popUseYn;
    private String useYn;
    private String delYn;

    @Getter
    @Setter
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Criteria {
        private String postGrpId;
    }
}
