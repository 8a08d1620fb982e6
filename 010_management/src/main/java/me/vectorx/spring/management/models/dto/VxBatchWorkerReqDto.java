package me.vectorx.spring.management.models.dto;

import javax.validation.constraints.NotNull;

import lombok.Data;

import me.vectorx.spring.management.models.VxBatchWorkerEntity;
import me.vectorx.spring.mvc.rest.model.VxRestDto;

@Data
public class VxBatchWorkerReqDto extends VxRestDto {
    @NotNull
    private VxBatchWorkerEntity batchWorker;
}
