package me.vectorx.spring.management.models.dto;

import javax.validation.constraints.NotNull;

import lombok.Data;

import me.vectorx.spring.management.models.VxBatchManagerEntity;
import me.vectorx.spring.mvc.rest.model.VxRestDto;

@Data
public class VxBatchManagerReqDto extends VxRestDto {
    @NotNull
    private VxBatchManagerEntity batchManager;
}
