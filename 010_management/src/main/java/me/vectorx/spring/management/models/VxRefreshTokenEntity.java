package me.vectorx.spring.management.models;

import com.devskiller.friendly_id.FriendlyId;

import java.time.LocalDateTime;
import java.util.UUID;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.core.utils.annotation.VxMasked;
import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

/**
 * VECTORX_TOKEN 테이블 엔티티
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxRefreshTokenEntity extends VxManagementBaseEntity {
    private String refreshToken;
    private LocalDateTime expDttm;
    private String accToken;
    @VxMasked("ID")
    private String usrId;
    private String dvcId;
    private String chnlCd;
    private Integer useCnt;

    /**
     * 새 리프레시 토큰 값으로 토큰 정보를 만든다.
     */
    public static VxRefreshTokenEntity create(String accToken, Long validSeconds, String usrId, String dvcId, String chnlCd) {
        // The same key form as VxJwtRefreshTokenStore.createTokenKey().
        return create(accToken, System.currentTimeMillis() + FriendlyId.toFriendlyId(UUID.randomUUID()), validSeconds, usrId, dvcId, chnlCd);
    }

    /**
     * 주어진 리프레시 토큰 값으로 토큰 정보를 만든다. 만료 일시는 현재 + validSeconds 이다.
     */
    public static VxRefreshTokenEntity create(String accToken, String refreshToken, Long validSeconds, String usrId, String dvcId, String chnlCd) {
        return VxRefreshTokenEntity.builder()
                .accToken(accToken)
                .refreshToken(refreshToken)
                .expDttm(LocalDateTime.now().plusSeconds(validSeconds == null ? 0 : validSeconds))
                .useCnt(0)
                .usrId(usrId)
                .dvcId(dvcId)
                .chnlCd(chnlCd)
                .build();
    }
}
