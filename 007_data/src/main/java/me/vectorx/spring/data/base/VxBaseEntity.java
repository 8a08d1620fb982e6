/*
 * Base entity holding registration and update audit fields (timestamp, user ID, user IP), a
 * JSON-ignored pagination total count and a map for extra JSON properties. When Jackson reads
 * JSON, keys the class does not declare go into the others map through the any-setter. When it
 * writes JSON, the any-getter puts them back as top-level keys, so they survive a read and write
 * round trip. The copy and clear methods touch only the six audit fields, never others or the
 * pagination count.
 */
package me.vectorx.spring.data.base;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.core.utils.annotation.VxMasked;

/**
 * Generated equals and hashCode cover every field, including others and paginationTotalCnt, so
 * entities differing only in extra JSON keys compare unequal.
 */
@Getter
@Setter
@EqualsAndHashCode
@SuperBuilder
@NoArgsConstructor
@AllArgsConstructor
public class VxBaseEntity {

    private LocalDateTime regDttm;

    /**
     * User IDs and IPs carry VxMasked with the category ID or IP.
     */
    @VxMasked("ID")
    private String regUsrId;

    @VxMasked("IP")
    private String regUsrIp;

    private LocalDateTime updDttm;

    @VxMasked("ID")
    private String updUsrId;

    @VxMasked("IP")
    private String updUsrIp;

    /**
     * pagination 용 전체 건수.
     *
     * 기본적으로 json 시리얼라이징에서 제외 한다.
     * 만약 전송 필요시 이 아티팩트를 직접 수정해서 사용해야 한다.
     */
    @JsonIgnore
    private Integer paginationTotalCnt;

    /**
     * Builder.Default keeps the empty HashMap for builder-made instances, so setOthers can put
     * into it; the Lombok setter is suppressed so the two-argument any-setter stays the only
     * setter.
     */
    @Builder.Default
    @Setter(AccessLevel.NONE)
    private Map<String, Object> others = new HashMap<>();

    @JsonAnySetter
    public void setOthers(String key, Object value) {
        this.others.put(key, value);
    }

    @JsonAnyGetter
    public Map<String, Object> getOthers() {
        return others;
    }

    /**
     * 시스템 필드 복사 (등록자, 수정자, 일자)
     */
    public void copySystemField(VxBaseEntity target) {
        // Values are assigned onto target, overwriting its audit fields even with nulls from this
        // entity.
        target.setRegDttm(this.getRegDttm());
        target.setRegUsrId(this.getRegUsrId());
        target.setRegUsrIp(this.getRegUsrIp());
        target.setUpdDttm(this.getUpdDttm());
        target.setUpdUsrId(this.getUpdUsrId());
        target.setUpdUsrIp(this.getUpdUsrIp());
    }

    /**
     * 시스템 필드 초기화 (등록자, 수정자, 일자)
     */
    public void removeSystemField() {
        this.setRegDttm(null);
        this.setRegUsrId(null);
        this.setRegUsrIp(null);
        this.setUpdDttm(null);
        this.setUpdUsrId(null);
        this.setUpdUsrIp(null);
    }
}
