/*
 * Request body naming one user history entry by a required non-empty user id and an input
 * timestamp that has no constraint.
 */
package me.vectorx.spring.management.models.dto;

import java.time.LocalDateTime;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

import me.vectorx.spring.mvc.rest.model.VxRestDto;

@Data
public class VxUserHistoryOneReqDto extends VxRestDto {
    @NotEmpty
    private String usrId;

    private LocalDateTime inpDttm;
}
