/*
 * Request body with one history ID; @NotNull rejects only null, so zero or negative values pass.
 */
package me.vectorx.spring.management.models.dto;

import javax.validation.constraints.NotNull;

import lombok.Data;

import me.vectorx.spring.mvc.rest.model.VxRestDto;

@Data
public class VxIfsHistoryOneReqDto extends VxRestDto {
    @NotNull
    private Integer ifHistId; // 인터페이스 변경 이력 식별자
}
