package me.vectorx.spring.management.models.dto;

import java.util.List;

import lombok.Data;

import me.vectorx.spring.mvc.rest.model.VxRestDto;

@Data
public class VxFileListReqDto extends VxRestDto {
    private String fileId;
    private List<Integer> fileNos;
}
