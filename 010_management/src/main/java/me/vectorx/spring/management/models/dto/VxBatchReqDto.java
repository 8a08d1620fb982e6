package me.vectorx.spring.management.models.dto;

import javax.validation.constraints.NotNull;

import lombok.Data;

import me.vectorx.spring.management.models.VxBatchEntity;
import me.vectorx.spring.mvc.rest.model.VxRestDto;

@Data
public class VxBatchReqDto extends VxRestDto {
    @NotNull
    private VxBatchEntity batch;
}
