package me.vectorx.spring.management.models.dto;

import javax.validation.constraints.NotNull;

import lombok.Data;

import me.vectorx.spring.management.models.VxPostEntity;
import me.vectorx.spring.mvc.rest.model.VxRestDto;

@Data
public class VxPostReqDto extends VxRestDto {
    @NotNull
    private VxPostEntity post;
}
