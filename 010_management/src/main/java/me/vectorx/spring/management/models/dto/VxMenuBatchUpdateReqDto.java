/*
 * Request body carrying a list of menu entities.
 */
package me.vectorx.spring.management.models.dto;

import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Data;

import me.vectorx.spring.management.models.VxMenuEntity;
import me.vectorx.spring.mvc.rest.model.VxRestDto;

@Data
public class VxMenuBatchUpdateReqDto extends VxRestDto {

    @NotNull
    private List<VxMenuEntity> menus; // 메뉴 엔티티 리스트
}
