/*
 * Declares the service contract for menus. It covers listing and single lookup, add, update and
 * remove, batch updates, menu guides, and access history.
 */
package me.vectorx.spring.management.services;

import java.util.List;

import me.vectorx.spring.management.models.VxMenuAccessHistoryEntity;
import me.vectorx.spring.management.models.VxMenuEntity;
import me.vectorx.spring.management.models.VxMenuFunctionAccessHistoryEntity;
import me.vectorx.spring.management.services.base.VxManagementService;

public interface VxMenuService extends VxManagementService {
    List<VxMenuEntity> getMenus(final VxMenuEntity.Criteria criteria);

    List<VxMenuEntity> getMenusWithIcon(final VxMenuEntity.Criteria criteria);

    VxMenuEntity getMenu(final String mnuId);

    VxMenuEntity addMenu(final VxMenuEntity menu);

    VxMenuEntity updateMenu(final VxMenuEntity menu);

    /**
     * Takes a list of menus and returns void, unlike the single-menu updateMenu, which returns an
     * entity.
     */
    void updateMenuBatch(final List<VxMenuEntity> menus);

    VxMenuEntity removeMenu(final VxMenuEntity menu);

    VxMenuAccessHistoryEntity addAccessHistory(final VxMenuAccessHistoryEntity menuAccessHistory);

    /**
     * The default records nothing and returns the same object it was given.
     */
    default VxMenuFunctionAccessHistoryEntity addFunctionAccessHistory(final VxMenuFunctionAccessHistoryEntity menuFunctionAccessHistory) {
        return menuFunctionAccessHistory;
    }

    List<VxMenuAccessHistoryEntity> getAccessHistories(final VxMenuAccessHistoryEntity.Criteria criteria);

    /**
     * The guide is read by mnuId and written back through a whole menu entity.
     */
    VxMenuEntity getMenuGuide(final String mnuId);

    VxMenuEntity updateMenuGuide(final VxMenuEntity menu);

    /**
     * The default reports every menu id as accessible by returning true.
     */
    default boolean hasAccessiableMenu(final String mnuId) {
        return true;
    }
}
