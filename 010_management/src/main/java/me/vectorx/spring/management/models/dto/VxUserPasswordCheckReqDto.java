package me.vectorx.spring.management.models.dto;

import lombok.Data;

import me.vectorx.spring.mvc.rest.model.VxRestDto;

@Data
public class VxUserPasswordCheckReqDto extends VxRestDto {
    private String pwd;
}
