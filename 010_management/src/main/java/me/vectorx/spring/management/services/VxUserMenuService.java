/*
 * Declares the service contract for user menus, addressed by a String sortMenuId.
 */
package me.vectorx.spring.management.services;

import java.util.List;

import me.vectorx.spring.management.models.VxUserMenuEntity;
import me.vectorx.spring.management.models.dto.VxUserMenuListReqDto;
import me.vectorx.spring.management.services.base.VxManagementService;

public interface VxUserMenuService extends VxManagementService {
    List<VxUserMenuEntity> getUserMenus(final VxUserMenuEntity.Criteria criteria);

    VxUserMenuEntity getUserMenu(final String sortMenuId);

    VxUserMenuEntity addUserMenu(final VxUserMenuEntity userMenu);

    /**
     * Takes the default entry as a whole VxUserMenuEntity.
     */
    VxUserMenuEntity updateDefUserMenu(final VxUserMenuEntity defLogMenuId);

    /**
     * Takes and returns the list DTO rather than single entities.
     */
    VxUserMenuListReqDto updateUserMenu(final VxUserMenuListReqDto vxUserMenuList);

    VxUserMenuEntity removeUserMenu(final VxUserMenuEntity userMenu);
}
