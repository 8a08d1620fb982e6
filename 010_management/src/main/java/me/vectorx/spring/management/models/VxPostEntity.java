package me.vectorx.spring.management.models;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

/**
 * VECTORX_POSTS 테이블 엔티티
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxPostEntity extends VxManagementBaseEntity {
    private Integer postId;
    private String postGrpId;
    private String title;
    private String topFixYn;
    private String cont;
    private String useYn;
    private LocalDateTime postSrtDttm;
    private LocalDateTime postEndDttm;
    private Integer viewCnt;
    private String popPostYn;
    private String fileId;
    private String regUsrNm;

    // 조회/처리용 추가 필드
    private VxPostGroupEntity postGroup;

    @Getter
    @Setter
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Criteria {
        private String postGrpId;
        private Integer postId;
    }
}
