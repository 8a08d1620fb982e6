/*
 * Menu management service: it reads menus through the menu mapper, creates, moves and deletes
 * them, records menu and function access history for signed-in users, and decides whether the
 * current request may open a menu. It keeps each menu's step number one more than its parent's and
 * within a configured maximum depth. Create, update and remove each notify the optional listeners
 * once before the change and once after it. Icons are turned into image strings through the file
 * operation manager. The class is transactional, so each public call runs in one Spring
 * transaction.
 */
package me.vectorx.spring.management.services.defaults;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import me.vectorx.spring.core.process.VxProcessInfo;
import me.vectorx.spring.core.process.VxProcessInfoUtils;
import me.vectorx.spring.core.utils.VxMaskingUtils;
import me.vectorx.spring.core.utils.VxNetUtils;
import me.vectorx.spring.core.utils.event.VxEventUtils;
import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.core.validation.VxAssert;
import me.vectorx.spring.data.domains.VxPaginationRequest;
import me.vectorx.spring.data.file.VxFileOperationManager;
import me.vectorx.spring.data.file.model.VxFileConversionOptions;
import me.vectorx.spring.data.file.processor.conversion.VxLocalImageBase64FileConvert;
import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;
import me.vectorx.spring.management.authentication.VxManagementGrantedAuthority;
import me.vectorx.spring.management.exception.VxManagementResponseCodes;
import me.vectorx.spring.management.mappers.VxMenuAccessHistoryMapper;
import me.vectorx.spring.management.mappers.VxMenuAuthorityMapper;
import me.vectorx.spring.management.mappers.VxMenuFunctionAccessHistoryMapper;
import me.vectorx.spring.management.mappers.VxMenuMapper;
import me.vectorx.spring.management.models.VxMenuAccessHistoryEntity;
import me.vectorx.spring.management.models.VxMenuEntity;
import me.vectorx.spring.management.models.VxMenuFunctionAccessHistoryEntity;
import me.vectorx.spring.management.properties.VxManagementBoProperties;
import me.vectorx.spring.management.services.VxMenuFunctionService;
import me.vectorx.spring.management.services.VxMenuService;
import me.vectorx.spring.management.services.listeners.VxMenuServiceEventListener;
import me.vectorx.spring.mvc.utils.VxWebUtils;
import me.vectorx.spring.security.authentication.VxAuthenticationManager;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Default Menu Service
 */
@Transactional
public class VxDefaultMenuService implements VxMenuService {
    /**
     * Optional listeners. When no listener bean exists this stays null and is passed as is to
     * VxEventUtils.notifyAll.
     */
    @Autowired(required = false)
    private List<VxMenuServiceEventListener> menulisteners;
    @Autowired
    private VxAuthenticationManager authManager;
    @Autowired
    private VxMenuFunctionService menuFunctionService;
    /**
     * Supplies the menu icon file group id and the maximum menu depth used below.
     */
    @Autowired(required = false)
    private VxManagementBoProperties properties;

    /**
     * Converts stored icon files into image strings for getMenusWithIcon.
     */
    @Autowired
    private VxFileOperationManager fileOperationManager;

    @Override
    public List<VxMenuEntity> getMenus(VxMenuEntity.Criteria criteria) {
        return VxMapperManager.get(VxMenuMapper.class).select(criteria);
    }

    @Override
    public List<VxMenuEntity> getMenusWithIcon(VxMenuEntity.Criteria criteria) {
        // Uses the same criteria as getMenus. Then, for each menu with an icon file id, it asks
        // the file manager to convert file number 1 of that file, in the configured icon group,
        // into a Base64 image. This makes one conversion call per menu that has an icon.
        List<VxMenuEntity> menuList = getMenus(criteria);
        menuList.forEach(menu -> {
            if (menu.getIconFileId() != null) {
                List<String> convertImage = fileOperationManager.convert(VxLocalImageBase64FileConvert.builder(properties.getApp().getMenuIconFileGroupId())
                        .metaDataId(VxFileConversionOptions.FileMetaId.builder().fileId(menu.getIconFileId()).fileNos(Arrays.asList(1)).build())
                        .build());

                // Only the first converted string is used. A menu whose conversion returns nothing
                // keeps its icon source unset.
                if (convertImage.size() > 0) {
                    menu.setIconSrc(convertImage.get(0));
                }
            }
        });

        return menuList;
    }

    @Override
    public VxMenuEntity getMenu(String mnuId) {
        List<VxMenuEntity> menus = VxMapperManager.get(VxMenuMapper.class).select(VxMenuEntity.Criteria.builder().mnuId(mnuId).build());
        // Only the first row is used, and an unknown id yields null, so the extra lookups below
        // are skipped.
        VxMenuEntity menu = menus.size() > 0 ? menus.get(0) : null;

        if (menu != null) {
            menu.setFunctions(menuFunctionService.getMenuFunctions(menu.getMnuId()));
            // Authority groups and users are filtered against today's date, formatted as eight
            // digits: year, month and day.
            menu.setAccessibleAuthGroups(VxMapperManager.get(VxMenuAuthorityMapper.class).selectAccessiableAuthGroups(menu.getMnuId(), LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"))));
            menu.setAccessibleUsers(VxMapperManager.get(VxMenuAuthorityMapper.class).selectAccessiableUsers(menu.getMnuId(), LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"))));
        }

        return menu;
    }

    /**
     * A configured maximum depth of null or 0 means no limit (Integer.MAX_VALUE). For example,
     * with a maximum of 3, a parent at step 3 is rejected, while a parent at step 2 gives the new
     * menu step 3.
     */
    @Override
    public VxMenuEntity addMenu(VxMenuEntity menu) {
        /*
         * maximum menu depth 값을 확인한다.
         */
        int maximumMenuDepth = ObjectUtils.defaultIfNull(properties.getApp().getMaximumMenuDepth(), 0) == 0 ? Integer.MAX_VALUE : properties.getApp().getMaximumMenuDepth();

        // Validation runs before the before-create event, so listeners only see entities that
        // passed it.
        VxMenuEntity.Validator.validate(menu);

        /*
         * BEFORE_CREATE 이벤트 제공
         */
        VxEventUtils.notifyAll(menulisteners, VxMenuServiceEventListener.MenuEventArg.beforeCreate(menu));

        /*
         * 메뉴확인 및 추가 입력변수 설정
         */
        VxMenuMapper repository = VxMapperManager.get(VxMenuMapper.class);
        // A missing or unknown parent id yields null, which makes the new menu a root at step 1.
        VxMenuEntity upperMenu = repository.selectOne(menu.getUprMnuId());
        if (upperMenu != null && upperMenu.getMnuStepNo() >= maximumMenuDepth) {
            throw VxManagementResponseCodes.EXCEED_MAXIMUM_MENU_DEPTH.exception();
        }

        // The preview flag defaults to "N" when it is null or empty.
        menu.setPrvViewYn(StringUtils.defaultIfEmpty(menu.getPrvViewYn(), "N"));
        // The id comes from the mapper's key query and overwrites any id the caller set. Functions
        // below are stored under this id, so this assignment must come first.
        menu.setMnuId(repository.selectKey().toString());
        if (upperMenu != null) menu.setMnuStepNo(upperMenu.getMnuStepNo() + 1);
        else menu.setMnuStepNo(1);

        repository.insert(menu);
        menuFunctionService.addMenuFunction(menu.getMnuId(), menu.getFunctions());

        VxEventUtils.notifyAll(menulisteners, VxMenuServiceEventListener.MenuEventArg.whenAdded(menu));

        return menu;
    }

    /**
     * Re-parents a menu and shifts its whole subtree by the same step difference. For example,
     * moving a step-3 menu under a step-1 parent gives a new step of 2 and a delta of -1, so a
     * grandchild at step 5 becomes step 4. Step changes stay in memory until the update calls at
     * the end.
     */
    @Override
    public VxMenuEntity updateMenu(VxMenuEntity menu) {
        VxMenuEntity.Validator.validate(menu);

        /*
         * menu step no를 확인한다.
         */
        VxMenuEntity upperMenu = VxMapperManager.get(VxMenuMapper.class).selectOne(menu.getUprMnuId());
        int maximumMenuDepth = ObjectUtils.defaultIfNull(properties.getApp().getMaximumMenuDepth(), 0) == 0 ? Integer.MAX_VALUE : properties.getApp().getMaximumMenuDepth();
        // This is the same parent-depth check as in addMenu, and it runs before the existing menu
        // is loaded.
        if (upperMenu != null && upperMenu.getMnuStepNo() >= maximumMenuDepth) {
            throw VxManagementResponseCodes.EXCEED_MAXIMUM_MENU_DEPTH.exception();
        }

        VxMenuEntity oldMenu = VxMapperManager.get(VxMenuMapper.class).selectOne(menu.getMnuId());
        // Fails when the menu being updated does not exist, before any listener is notified.
        VxAssert.notNull(oldMenu, "메뉴 정보가 존재하지 않습니다.");
        VxEventUtils.notifyAll(menulisteners, VxMenuServiceEventListener.MenuEventArg.beforeModify(oldMenu, menu));

        /*
         * 하부 메뉴의 step no를 확인한다.
         */
        List<VxMenuEntity> childList = getLowerMenuList(menu.getMnuId());

        int newStepNo = upperMenu == null ? 1 : upperMenu.getMnuStepNo() + 1;
        int oldStepNo = oldMenu.getMnuStepNo();
        int stepNoDelta = newStepNo - oldStepNo;

        if (newStepNo > maximumMenuDepth) throw VxManagementResponseCodes.EXCEED_MAXIMUM_MENU_DEPTH.exception();

        menu.setPrvViewYn(StringUtils.defaultIfEmpty(menu.getPrvViewYn(), "N"));
        menu.setMnuStepNo(newStepNo);

        // Each descendant's shifted step is checked here. A throw at this point happens before any
        // update call has been made.
        childList.forEach(each -> {
            int eachNewStepNo = each.getMnuStepNo() + stepNoDelta;
            if (eachNewStepNo > maximumMenuDepth) throw VxManagementResponseCodes.EXCEED_MAXIMUM_MENU_DEPTH.exception();

            each.setMnuStepNo(eachNewStepNo);
        });

        // The menu row is written first, then its functions, then each descendant one at a time.
        VxMapperManager.get(VxMenuMapper.class).update(menu);
        menuFunctionService.addMenuFunction(menu.getMnuId(), menu.getFunctions());
        childList.forEach(each -> VxMapperManager.get(VxMenuMapper.class).update(each));

        VxEventUtils.notifyAll(menulisteners, VxMenuServiceEventListener.MenuEventArg.whenModified(oldMenu, menu));

        return menu;
    }

    /**
     * Breadth-first walk. The id list grows while it is being iterated, so each fetched child's id
     * is queued and its own children are fetched in a later pass. It returns every descendant,
     * parents before children, and leaves out the starting menu itself.
     */
    private List<VxMenuEntity> getLowerMenuList(String mnuId) {
        List<VxMenuEntity> childList = new ArrayList<>();
        List<String> upperMenuIdList = new ArrayList<>();

        upperMenuIdList.add(mnuId);
        for (int i = 0; i < upperMenuIdList.size(); i++) {
            List<VxMenuEntity> downMenuList = VxMapperManager.get(VxMenuMapper.class).select(VxMenuEntity.Criteria.builder().uprMnuId(upperMenuIdList.get(i)).build());

            childList.addAll(downMenuList);
            // distinct only removes duplicate ids within one batch of children.
            downMenuList.stream().map(each -> each.getMnuId()).distinct().forEach(each -> upperMenuIdList.add(each));
        }

        return childList;
    }

    /**
     * Calls updateBatch once per menu, with no validation or depth check.
     */
    @Override
    public void updateMenuBatch(List<VxMenuEntity> menus) {
        menus.forEach(menu -> VxMapperManager.get(VxMenuMapper.class).updateBatch(menu));
    }

    /**
     * Loads the full menu, including functions and authorities, for both events. The before-remove
     * event fires before the child check, so listeners can be told of a removal that then fails
     * with CANNOT_DELETE_MENU if any direct child exists. The delete and the return value use the
     * caller's entity, not the loaded one.
     */
    @Override
    public VxMenuEntity removeMenu(VxMenuEntity menu) {
        VxMenuEntity oldMenu = getMenu(menu.getMnuId());
        VxEventUtils.notifyAll(menulisteners, VxMenuServiceEventListener.MenuEventArg.beforeRemove(oldMenu));

        List<VxMenuEntity> menus = getMenus(VxMenuEntity.Criteria.builder().uprMnuId(menu.getMnuId()).build());
        if (menus.size() > 0) {
            throw VxManagementResponseCodes.CANNOT_DELETE_MENU.exception();
        }

        VxMapperManager.get(VxMenuMapper.class).delete(menu);

        VxEventUtils.notifyAll(menulisteners, VxMenuServiceEventListener.MenuEventArg.whenRemoved(oldMenu));

        return menu;
    }

    /**
     * The menu id must be non-blank and at most 6 characters. Process info is created if it is
     * absent, even when no user is signed in. With no user key, the entity is returned unsaved and
     * without user, process or key fields. Otherwise the method fills them, takes a new key from
     * the mapper and inserts the row.
     */
    @Override
    public VxMenuAccessHistoryEntity addAccessHistory(VxMenuAccessHistoryEntity history) {
        VxAssert.hasText(history.getMnuId(), "메뉴 아이디를 입력하십시오.");
        VxAssert.isTrue(history.getMnuId().length() <= 6, "허용되지 않은 입력 범위입니다.");

        VxProcessInfo processInfo = VxProcessInfoUtils.createIfNotExists();

        if (StringUtils.isEmpty(authManager.getUserKey())) return history;

        history.setUsrId(authManager.getUserKey());
        history.setProcId(processInfo.getSessionProcessId());
        history.setReqId(processInfo.getRequestProcessId());
        history.setMnuAccId(VxMapperManager.get(VxMenuAccessHistoryMapper.class).selectKey());
        VxMapperManager.get(VxMenuAccessHistoryMapper.class).insert(history);

        return history;
    }

    /**
     * Here the ids are only checked for null, with no blank or length check. Otherwise the flow
     * matches addAccessHistory.
     */
    @Override
    public VxMenuFunctionAccessHistoryEntity addFunctionAccessHistory(VxMenuFunctionAccessHistoryEntity history) {
        VxAssert.notNull(history.getMnuId(), "메뉴 아이디를 입력하십시오.");
        VxAssert.notNull(history.getFncId(), "기능 아이디를 입력하십시오.");

        VxProcessInfo processInfo = VxProcessInfoUtils.createIfNotExists();

        if (StringUtils.isEmpty(authManager.getUserKey())) return history;

        history.setUsrId(authManager.getUserKey());
        history.setProcId(processInfo.getSessionProcessId());
        history.setReqId(processInfo.getRequestProcessId());
        history.setMnuFncAccId(mapper(VxMenuFunctionAccessHistoryMapper.class).selectKey());
        mapper(VxMenuFunctionAccessHistoryMapper.class).insert(history);

        return history;
    }

    @Override
    public List<VxMenuAccessHistoryEntity> getAccessHistories(VxMenuAccessHistoryEntity.Criteria criteria) {
        // Sets MNU_ACC_ID descending as the default order on the criteria's own pagination
        // request, which is then passed to the query. The criteria must carry a pagination
        // request.
        criteria.getPaginationRequest().defaultOrder("MNU_ACC_ID", VxPaginationRequest.OrderDirection.DESC);
        List<VxMenuAccessHistoryEntity> result = mapper(VxMenuAccessHistoryMapper.class).select(criteria.getPaginationRequest(), criteria);

        // When requested, text fields of the returned entities are masked in place.
        if(criteria.isMaskPrivateInfo()) {
            VxMaskingUtils.maskTextFields(result);
        }

        return result;
    }

    /**
     * Spring Assert throws IllegalArgumentException for a null or blank id.
     */
    @Override
    public VxMenuEntity getMenuGuide(String mnuId) {
        Assert.hasText(mnuId, "메뉴 아이디는 필수 값입니다.");
        return VxMapperManager.get(VxMenuMapper.class).selectGuide(mnuId);
    }

    @Override
    public VxMenuEntity updateMenuGuide(VxMenuEntity menu) {
        Assert.notNull(menu, "메뉴 정보는 필수 값입니다.");
        Assert.hasText(menu.getMnuId(), "메뉴 아이디는 필수 값입니다.");

        VxMapperManager.get(VxMenuMapper.class).updateGuide(menu);

        return menu;
    }

    /**
     * Checks are applied in order. A non-numeric id such as "ABC" is allowed. A numeric id with no
     * menu is allowed, while any exception during lookup denies access. Next comes the IP limit,
     * then menu type "03" (open to all), and finally the user's granted authorities.
     */
    @Override
    public boolean hasAccessiableMenu(String mnuId) {
        VxMenuEntity menuInfo = null;

        if (!NumberUtils.isParsable(mnuId)) {
            return true;
        }

        try {
            menuInfo = getMenu(mnuId);
            if (menuInfo == null) return true;
        } catch (Exception e) {
            return false;
        }

        /*
         * IP address를 먼저 확인한다.
         */

        if ("Y".equals(menuInfo.getIpLmtYn()) && StringUtils.isNotEmpty(menuInfo.getIpList())) {
            // Clients on local-area addresses skip the list. Any other client must match one
            // comma-separated entry according to VxNetUtils.checkIPMatching.
            String clientIp = VxWebUtils.getClientIp();
            if (!VxNetUtils.isLocalAreaIp(clientIp)) {
                if (!Stream.of(menuInfo.getIpList().split(",")).anyMatch(ipAddr -> VxNetUtils.checkIPMatching(ipAddr, clientIp))) {
                    return false;
                }
            }
        }

        /*
         * 공용메뉴인 경우 모두에게 접근 가능하게 한다.
         */
        if ("03".equals(menuInfo.getMnuTyCd())) return true;

        /*
         * 인증정보를 확인한다.
         */
        VxAuthenticationManager authenticationManager = VxApplicationContextProvider.getBean(VxAuthenticationManager.class);

        // Missing or anonymous authentication is denied. Otherwise access is granted only by a
        // VxManagementGrantedAuthority whose menu id equals the requested id. The authentication
        // manager is fetched from the application context here, not taken from the injected field.
        if (authenticationManager.getAuthentication() != null && !authenticationManager.getAuthentication().isAnonymous()) {
            for (GrantedAuthority authority : authenticationManager.getAuthentication().getAuthorities()) {
                if (authority instanceof VxManagementGrantedAuthority managementAuthority) {
                    if (StringUtils.equals(managementAuthority.getMenuId(), mnuId)) return true;
                }
            }
        } else return false;

        // Reached when no granted authority matched the menu id.
        return false;
    }
}
