/*
 * Request body wrapping a whole interface entity; only a null entity is rejected here, and its own
 * fields are not checked.
 */
package me.vectorx.spring.management.models.dto;

import javax.validation.constraints.NotNull;

import lombok.Data;

import me.vectorx.spring.management.models.VxIfsEntity;
import me.vectorx.spring.mvc.rest.model.VxRestDto;

@Data
public class VxIfsReqDto extends VxRestDto {
    @NotNull
    private VxIfsEntity ifs; // 인터페이스 엔티티
}
