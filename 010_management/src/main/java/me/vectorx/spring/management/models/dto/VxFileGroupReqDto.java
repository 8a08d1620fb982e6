package me.vectorx.spring.management.models.dto;

import javax.validation.constraints.NotNull;

import lombok.Data;

import me.vectorx.spring.management.models.VxFileGroupEntity;
import me.vectorx.spring.mvc.rest.model.VxRestDto;

@Data
public class VxFileGroupReqDto extends VxRestDto {
    @NotNull // 파일 그룹 객체는 <code>null</code> 불가
    private VxFileGroupEntity fileGrp; // 파일 그룹
}
