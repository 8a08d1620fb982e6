/*
 * Handles the signed-in user's menu entries. Before each write or query, the menu's user id is
 * replaced with the key from the authentication manager, so a user id supplied by the caller is
 * never used. The class-level Transactional annotation wraps each public method in a transaction.
 * This keeps the count-then-insert in addUserMenu and the two default updates in updateDefUserMenu
 * together: they commit or roll back as one.
 */
package me.vectorx.spring.management.services.defaults;

import java.util.List;

import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;
import me.vectorx.spring.management.mappers.VxUserMenuMapper;
import me.vectorx.spring.management.models.VxUserMenuEntity;
import me.vectorx.spring.management.models.dto.VxUserMenuListReqDto;
import me.vectorx.spring.management.services.VxUserMenuService;
import me.vectorx.spring.security.authentication.VxAuthenticationManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public class VxDefaultUserMenuService implements VxUserMenuService {

    @Autowired
    private VxAuthenticationManager authManager;

    @Override
    public List<VxUserMenuEntity> getUserMenus(VxUserMenuEntity.Criteria criteria) {
        criteria.setUsrId(authManager.getUserKey());
        return VxMapperManager.get(VxUserMenuMapper.class).select(criteria);
    }

    @Override
    public VxUserMenuEntity getUserMenu(String mnuId) {
        final String usrId = authManager.getUserKey();
        return getUserMenu(usrId, mnuId);
    }

    /**
     * Returns only the first matching row, or null when the select finds none.
     */
    private VxUserMenuEntity getUserMenu(String usrId, String mnuId) {
        List<VxUserMenuEntity> userMenus = VxMapperManager.get(VxUserMenuMapper.class).select(VxUserMenuEntity.Criteria.builder()
                .usrId(usrId)
                .mnuId(mnuId)
                .build());
        return userMenus.size() > 0 ? userMenus.get(0) : null;
    }

    @Override
    public VxUserMenuEntity addUserMenu(VxUserMenuEntity menu) {
        menu.setUsrId(authManager.getUserKey());
        // The menu becomes the default ("Y") only when selectCnt returns 0; any other count gives
        // "N".
        menu.setDefMnuYn(VxMapperManager.get(VxUserMenuMapper.class).selectCnt(menu) == 0 ? "Y" : "N");
        VxMapperManager.get(VxUserMenuMapper.class).insert(menu);
        // After inserting, the menu is read back by user and menu id so the caller gets the stored
        // row rather than its own input object.
        return getUserMenu(menu.getUsrId(), menu.getMnuId());
    }

    @Override
    public VxUserMenuEntity updateDefUserMenu(VxUserMenuEntity menu) {
        menu.setUsrId(authManager.getUserKey());
        // The init update runs before the default update, and both run in one transaction.
        VxMapperManager.get(VxUserMenuMapper.class).updateDefInitUserMenu(menu);
        VxMapperManager.get(VxUserMenuMapper.class).updateDefUserMenu(menu);
        return menu;
    }

    @Override
    public VxUserMenuListReqDto updateUserMenu(VxUserMenuListReqDto menus) {
        menus.getUpdates().forEach(menu -> {
            menu.setUsrId(authManager.getUserKey());
            // Each entry records its own update result in dmlRst, so the returned DTO reports the
            // outcome row by row.
            menu.setDmlRst(VxMapperManager.get(VxUserMenuMapper.class).update(menu));
        });
        return menus;
    }

    @Override
    public VxUserMenuEntity removeUserMenu(VxUserMenuEntity menu) {
        menu.setUsrId(authManager.getUserKey());
        // Returns the input object, with only its user id overwritten; the deletion result is not
        // checked.
        VxMapperManager.get(VxUserMenuMapper.class).delete(menu);
        return menu;
    }
}
