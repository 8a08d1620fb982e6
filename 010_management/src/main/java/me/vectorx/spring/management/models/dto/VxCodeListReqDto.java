package me.vectorx.spring.management.models.dto;

import java.util.List;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

import me.vectorx.spring.mvc.rest.model.VxRestDto;

/**
 * Request for codes of several groups at once.
 */
@Data
public class VxCodeListReqDto extends VxRestDto {
    /**
     * Null or empty lists fail; the group codes inside are not checked.
     */
    @NotEmpty // 그룹 코드 목록은 최소 1개 이상 필요
    private List<String> grpCds;
}
