package me.vectorx.spring.management.models.dto;

import javax.validation.constraints.NotNull;

import lombok.Data;

import me.vectorx.spring.management.models.VxCodeEntity;
import me.vectorx.spring.mvc.rest.model.VxRestDto;

@Data
public class VxCodeReqDto extends VxRestDto {
    @NotNull
    private VxCodeEntity code;
}
