package me.vectorx.spring.management.models.dto;

import java.util.List;

import lombok.Data;

import me.vectorx.spring.management.models.VxUserMenuEntity;
import me.vectorx.spring.mvc.rest.model.VxRestDto;

@Data
public class VxUserMenuListReqDto extends VxRestDto {
    private List<VxUserMenuEntity> updates;
}
