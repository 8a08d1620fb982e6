package me.vectorx.spring.management.models.dto;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

import me.vectorx.spring.core.utils.annotation.VxMasked;
import me.vectorx.spring.mvc.rest.model.VxRestDto;

@Data
public class VxUserOneReqDto extends VxRestDto {
    @VxMasked("ID")
    @NotEmpty
    private String usrId;
}
