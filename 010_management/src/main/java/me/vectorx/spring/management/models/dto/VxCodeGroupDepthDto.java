package me.vectorx.spring.management.models.dto;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

import me.vectorx.spring.mvc.rest.model.VxRestDto;

@Data
public class VxCodeGroupDepthDto extends VxRestDto {
    @NotEmpty
    private String uprDtlCd;
    @NotEmpty
    private String uprGrpCd;
}
