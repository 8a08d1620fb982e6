package me.vectorx.spring.management.models;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

/**
 * VECTORX_IFS 테이블 엔티티
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxIfsEntity extends VxManagementBaseEntity {
    private String ifId;
    private String ifVer;
    private String ifNm;
    private String sysCd;
    private String useYn;
    private String rmk;
    private String ipLmtYn;
    private String ipList;
    private String url;
    private String httpMethCd;
    private String authCtrlYn;
    private String ifTyCd;
    private String ifLogTyCd;
    private String ifDirCd;
    private String chnlLmtYn;
    private String certNecYn;

    // 조회/처리용 추가 필드
    private List<VxIfsChannelEntity> channels;
    private List<String> chnlCd;
    private List<VxIfsKeyEntity> keys;

    @Getter
    @Setter
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Criteria {
        private String ifId;
        private String ifVer;
    }
}
