package me.vectorx.spring.management.models.dto;

import java.util.List;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

import me.vectorx.spring.management.models.VxBatchParamEntity;
import me.vectorx.spring.mvc.rest.model.VxRestDto;

@Data
public class VxBatchOneReqDto extends VxRestDto {
    @NotEmpty
    private String batId;
    private List<VxBatchParamEntity> parameterList;
}
