package me.vectorx.spring.management.models.dto;

import javax.validation.constraints.NotNull;

import lombok.Data;

import me.vectorx.spring.management.models.VxUserEntity;
import me.vectorx.spring.mvc.rest.model.VxRestDto;

@Data
public class VxUserReqDto extends VxRestDto {
    @NotNull
    private VxUserEntity user;
}
