package me.vectorx.spring.management.models.dto;

import lombok.Data;

import me.vectorx.spring.mvc.rest.model.VxRestDto;

@Data
public class VxCodeGroupDto extends VxRestDto {
    private String grpCd;
    private String grpNm;
}
