/*
 * Manages menu and function permissions held by a user or an authority group, keeping a history
 * row for every change and turning stored grants into Spring Security style authorities. Each
 * authority row is keyed by authId and belongs to a group id or a user id. isExists and
 * addIfNotExists resolve that key by writing the found id back into the caller's entity, and later
 * steps rely on that change. Changes follow a fixed order: allocate a history id, copy the current
 * menu and function grants into history tables, delete them, then insert the new set. Registered
 * listeners are told before and after an authority changes, and whenever a group's or user's menu
 * grant is removed or added.
 */
package me.vectorx.spring.management.services.defaults;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import me.vectorx.spring.core.utils.VxCollectionUtils;
import me.vectorx.spring.core.utils.event.VxEventUtils;
import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;
import me.vectorx.spring.management.authentication.VxManagementGrantedAuthority;
import me.vectorx.spring.management.exception.VxManagementResponseCodes;
import me.vectorx.spring.management.mappers.VxAuthorityGroupMapper;
import me.vectorx.spring.management.mappers.VxAuthorityHistoryMapper;
import me.vectorx.spring.management.mappers.VxAuthorityMapper;
import me.vectorx.spring.management.mappers.VxMenuAuthorityHistoryMapper;
import me.vectorx.spring.management.mappers.VxMenuAuthorityMapper;
import me.vectorx.spring.management.mappers.VxMenuFunctionAuthorityHistoryMapper;
import me.vectorx.spring.management.mappers.VxMenuFunctionAuthorityMapper;
import me.vectorx.spring.management.models.VxAuthorityEntity;
import me.vectorx.spring.management.models.VxAuthorityGroupEntity;
import me.vectorx.spring.management.models.VxAuthorityHistoryEntity;
import me.vectorx.spring.management.models.VxMenuAuthorityEntity;
import me.vectorx.spring.management.models.VxMenuAuthorityHistoryEntity;
import me.vectorx.spring.management.models.VxMenuFunctionAuthorityEntity;
import me.vectorx.spring.management.models.VxMenuFunctionAuthorityHistoryEntity;
import me.vectorx.spring.management.models.VxMenuFunctionEntity;
import me.vectorx.spring.management.models.VxUserEntity;
import me.vectorx.spring.management.models.approval.UserApprovalType;
import me.vectorx.spring.management.properties.VxManagementBoProperties;
import me.vectorx.spring.management.services.VxAuthorityGroupService;
import me.vectorx.spring.management.services.VxAuthorityGroupUserService;
import me.vectorx.spring.management.services.VxAuthorityService;
import me.vectorx.spring.management.services.VxUserService;
import me.vectorx.spring.management.services.listeners.VxAuthorityGroupServiceEventListener;
import me.vectorx.spring.management.services.listeners.VxAuthorityServiceEventListener;
import me.vectorx.spring.management.services.listeners.VxUserServiceEventListener;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every public method runs in one Spring transaction, so the history copies, deletes and bulk
 * inserts of a single call commit or roll back together.
 */
@Transactional
public class VxDefaultAuthorityService implements VxAuthorityService {

	@Autowired private VxAuthorityGroupService authorityGroupService;
	@Autowired private VxAuthorityGroupUserService authorityGroupUserService;
	@Autowired private VxUserService vxUserService;
	/**
	 * Optional; removeUserAuthority reads its isRemovableUser flag to choose between deleting the
	 * authority row and only clearing its dates.
	 */
	@Autowired(required = false) private VxManagementBoProperties appProperties;
	
	/**
	 * Optional listener lists handed to VxEventUtils.notifyAll; with no listener beans Spring
	 * leaves these fields null.
	 */
	@Autowired(required = false) private List<VxAuthorityGroupServiceEventListener> authorityGroupServiceEventListeners;
	@Autowired(required = false) private List<VxUserServiceEventListener> userServiceEventListeners;
	@Autowired(required = false) private List<VxAuthorityServiceEventListener> authorityServiceEventListeners;
	
	@Override
	public VxAuthorityEntity getAuthority(Integer authId) {
		// Returns the first row matching authId, or null when none matches.
		final List<VxAuthorityEntity> authorities = VxMapperManager.get(VxAuthorityMapper.class).select(VxAuthorityEntity.Criteria.builder().authId(authId).build());
		if(CollectionUtils.isNotEmpty(authorities)) {
			return authorities.get(0);
		}
		return null;
	}
	
	@Override
	public List<VxManagementGrantedAuthority> getAllUserAuthorites(String usrId) {
		// Loads every menu and menu-function grant active for the user, filtering by today's date
		// as an eight-digit yyyyMMdd string; rows with an empty fncId stand for whole-menu grants.
		final List<VxMenuFunctionEntity> menuFunctions = VxMapperManager.get(VxMenuAuthorityMapper.class).selectByUser(VxMenuAuthorityEntity.Criteria.builder()
				.usrId(usrId)
				.nowDt(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")))
				.build());
		// Function rows grouped by menu id, used only to tell whether a menu has any function
		// grant.
		final Map<String, List<VxMenuFunctionEntity>> fncMap = menuFunctions.stream().filter(mf -> StringUtils.isNotEmpty(mf.getFncId())).collect(Collectors.groupingBy(mf -> mf.getMnuId()));
		final List<VxMenuFunctionEntity> menus = menuFunctions.stream().filter(mf -> StringUtils.isEmpty(mf.getFncId())).collect(Collectors.toList());
		
		final List<VxManagementGrantedAuthority> auths = new ArrayList<>();
		
		for(final VxMenuFunctionEntity menu : menus) {
			// A plain menu authority is made only for menus with no function rows; a menu that has
			// functions is represented by its function authorities instead.
			if(!fncMap.containsKey(menu.getMnuId())) {
				auths.add(VxManagementGrantedAuthority.ofMenu(menu.getMnuId(), menu.getProIdVal())); /* when has no function in menu, make authority by menu */
				
				if(StringUtils.isNotEmpty(menu.getProIdVal())) { /* 시스템이 아닌 부여권한(사용자, 권한그룹) 권한 부여 */
					// Each grant carrying a proIdVal is emitted twice, once with it and once with
					// null, so a check on the menu alone also matches; e.g. menu M1 with proIdVal
					// G yields (M1, G) and (M1, null).
					auths.add(VxManagementGrantedAuthority.ofMenu(menu.getMnuId(), null));
				}
			}
		}
		// Walks every fetched row, not only those in fncMap; Y in prvViewYn selects the
		// private-function authority, any other value the ordinary one.
		for(final VxMenuFunctionEntity menuFunction : menuFunctions) {
			if("Y".equals(menuFunction.getPrvViewYn())) {
				auths.add(VxManagementGrantedAuthority.ofMenuPrivateFunction(menuFunction.getMnuId(), menuFunction.getProIdVal(), menuFunction.getFncId()));
				
				if(StringUtils.isNotEmpty(menuFunction.getProIdVal())) { /* 시스템이 아닌 부여권한(사용자, 권한그룹) 권한 부여 */
					auths.add(VxManagementGrantedAuthority.ofMenuPrivateFunction(menuFunction.getMnuId(), null, menuFunction.getFncId()));
				}
			}else {
				auths.add(VxManagementGrantedAuthority.ofMenuFunction(menuFunction.getMnuId(), menuFunction.getProIdVal(), menuFunction.getFncId()));
				
				if(StringUtils.isNotEmpty(menuFunction.getProIdVal())) { /* 시스템이 아닌 부여권한(사용자, 권한그룹) 권한 부여 */
					auths.add(VxManagementGrantedAuthority.ofMenuFunction(menuFunction.getMnuId(), null, menuFunction.getFncId()));
				}
			}
		}
		
		final List<VxAuthorityEntity> authorities = VxMapperManager.get(VxAuthorityMapper.class).selectByUser(usrId, LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
		// Roles come from the comma-separated addRolListVal of the user's active authority rows;
		// an empty value contributes nothing, and "A,B" contributes A and B.
		Set<String> additionalRoles = authorities.stream().flatMap(authority -> {
			if(StringUtils.isEmpty(authority.getAddRolListVal())) {
				return new ArrayList<String>().stream();
			}
			final String[] roles = authority.getAddRolListVal().split("\\,");
			return Arrays.asList(roles).stream();
		}).collect(Collectors.toSet());
		
		final List<VxAuthorityGroupEntity> authorityGroups = VxMapperManager.get(VxAuthorityGroupMapper.class).selectOfUser(usrId, LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
		// Group roles are merged into the same set, so a role listed as A,B on the user and B on a
		// group yields A and B once each.
		additionalRoles.addAll(authorityGroups.stream().flatMap(authorityGroup -> {
			if(StringUtils.isEmpty(authorityGroup.getAddRolListVal())) {
				return new ArrayList<String>().stream();
			}
			final String[] roles = authorityGroup.getAddRolListVal().split("\\,");
			return Arrays.asList(roles).stream();
		}).collect(Collectors.toSet()));
		
		//NOTE: 부가 롤의 경우 Security Role 기준으로 권한을 만들어서 전달
		additionalRoles.forEach(role -> auths.add(VxManagementGrantedAuthority.fromRole(role)));
		
		// Result order: menu authorities, then function authorities, then role authorities in set
		// iteration order.
		return auths;
	}

	@Override
	public VxAuthorityEntity addAuthority(VxAuthorityEntity authority) {
		
		// The before-modify event gets the entity as received, before any key lookup or database
		// write.
		VxEventUtils.notifyAll(authorityServiceEventListeners, VxAuthorityServiceEventListener.AuthorityEventArg.beforeModify(authority));
		
		/* upsert authority data */
		if(!isExists(authority)) {
			authority = addIfNotExists(authority);
		}else {
			// Existing authority: isExists already copied the stored authId into the entity, so
			// the update targets that row, then a fresh history id is taken and a U history row
			// written.
			VxMapperManager.get(VxAuthorityMapper.class).update(authority);
			//secondary key load
			authority.setAuthHistId(VxMapperManager.get(VxAuthorityHistoryMapper.class).selectKey());
			
			VxMapperManager.get(VxAuthorityHistoryMapper.class).insert(VxAuthorityHistoryEntity.builder().authHistId(authority.getAuthHistId()).authId(authority.getAuthId()).inpDttm(LocalDateTime.now()).workDvCd("U").build());
		}
		
		// A null menu list leaves all menu and function grants untouched; an empty list still runs
		// the deletes below and so clears every grant.
		if(authority.getMenus() != null) { /* 메뉴 권한이 있을경우 추가 */
			
			// Either lookup may yield null; the criteria and the removed and added events use only
			// the ones found.
			final VxAuthorityGroupEntity authorityGroup = authorityGroupService.getAuthorityGroup(authority.getAuthGrpId());
			final VxUserEntity user = vxUserService.getUser(authority.getUsrId());
			
			/* 이전 메뉴와 기능에 대한 정보를 저장 */
			VxMenuFunctionAuthorityEntity.Criteria criteria = VxMenuFunctionAuthorityEntity.Criteria.builder().build();
			if(authorityGroup != null) { criteria.setAuthGrpId(authorityGroup.getAuthGrpId()); }
			if(user != null) { criteria.setUsrId(user.getUsrId()); }
			
			// Current function grants of the group and/or user are attached per menu to the
			// existing menu grants, so each removed event carries that menu's functions.
			final List<VxMenuFunctionAuthorityEntity> authFncs = VxMapperManager.get(VxMenuFunctionAuthorityMapper.class).select(criteria);
			final List<VxMenuAuthorityEntity> menuAuthList = VxMapperManager.get(VxMenuAuthorityMapper.class).selectMnuAuthListWithMnuNm(authority.getAuthId());
			menuAuthList.forEach((menuAuth) -> {
				menuAuth.setAuthFncs(authFncs.stream().filter(each -> StringUtils.equals(each.getMnuId(), menuAuth.getMnuId())).collect(Collectors.toList()));
				//삭제이벤트처리
				if(authorityGroup != null) {
					//그룹일경우
					VxEventUtils.notifyAll(authorityGroupServiceEventListeners, VxAuthorityGroupServiceEventListener.AuthorityGroupEventArg.whenRemoved(authorityGroup, menuAuth, null));
				}
				if(user != null) {
					VxEventUtils.notifyAll(userServiceEventListeners, VxUserServiceEventListener.UserEventArg.whenRemoved(user, menuAuth));
				}
			});
			
			// Current grants are copied into the history tables under authHistId before deleteAll;
			// reversing these steps would leave nothing to copy.
			VxMapperManager.get(VxMenuAuthorityHistoryMapper.class).insert(authority.getAuthHistId(), authority.getAuthId());
			VxMapperManager.get(VxMenuFunctionAuthorityHistoryMapper.class).insert(authority.getAuthHistId(), authority.getAuthId());
			
			
			VxMapperManager.get(VxMenuAuthorityMapper.class).deleteAll(authority.getAuthId());
			VxMapperManager.get(VxMenuFunctionAuthorityMapper.class).deleteAll(authority.getAuthId());
			final List<VxMenuFunctionAuthorityEntity> authFunctions = new ArrayList<>();
			
			
			// Every menu is stamped with the authId, but only functions whose authYn is Y are
			// collected; the rest are not stored.
			for(final VxMenuAuthorityEntity menuAuth : authority.getMenus()) {
				menuAuth.setAuthId(authority.getAuthId());
				
				if(menuAuth.getAuthFncs() != null) {
					for(final VxMenuFunctionAuthorityEntity menuFunAuth : menuAuth.getAuthFncs()) {
						if("Y".equals(menuFunAuth.getAuthYn())) {
							menuFunAuth.setAuthId(authority.getAuthId());
							authFunctions.add(menuFunAuth);
						}
					}
				}
			}
			
			//menu
			final List<List<VxMenuAuthorityEntity>> seperatedMenus = VxCollectionUtils.seperateList(authority.getMenus(), 100);
			
			//seperated by 100
			for(final List<VxMenuAuthorityEntity> menus : seperatedMenus) {
				// Each sub-list from seperateList goes in one bulk insert, followed by added
				// events and history entries keyed by authHistId, authId and menu id.
				VxMapperManager.get(VxMenuAuthorityMapper.class).insertBulk(menus);
				//이벤트처리 발행
				
				final List<VxMenuAuthorityHistoryEntity> menuAuthHistories = new ArrayList<>();
				
				for(final VxMenuAuthorityEntity menuAuth : menus) {
					//변경 이벤트처리
					if(authorityGroup != null) {
						//그룹일경우
						VxEventUtils.notifyAll(authorityGroupServiceEventListeners, VxAuthorityGroupServiceEventListener.AuthorityGroupEventArg.whenAdded(authorityGroup, menuAuth, null));
					}
					if(user != null) {
						VxEventUtils.notifyAll(userServiceEventListeners, VxUserServiceEventListener.UserEventArg.whenAdded(user, menuAuth));
					}
					
					menuAuthHistories.add(VxMenuAuthorityHistoryEntity.builder()
							.authHistId(authority.getAuthHistId())
							.authId(authority.getAuthId())
							.mnuId(menuAuth.getMnuId())
							.build()
							.applySystemDefaultFieldValue()
						   );
				}
				
				VxMapperManager.get(VxMenuAuthorityHistoryMapper.class).updateBulk(menuAuthHistories);
			}
			
			//menu function
			final List<List<VxMenuFunctionAuthorityEntity>> seperatedFunctions = VxCollectionUtils.seperateList(authFunctions, 100);
			// Function grants are written the same way, batch by batch, with history entries keyed
			// by menu and function id; no events are fired for functions.
			for(final List<VxMenuFunctionAuthorityEntity> functions : seperatedFunctions) {
				VxMapperManager.get(VxMenuFunctionAuthorityMapper.class).insertBulk(functions);
				
				final List<VxMenuFunctionAuthorityHistoryEntity> menuFunctionAuthHistories = new ArrayList<>();
				
				for(final VxMenuFunctionAuthorityEntity menuFunAuth : functions) {
					menuFunctionAuthHistories.add(VxMenuFunctionAuthorityHistoryEntity.builder()
							.authHistId(authority.getAuthHistId())
							.authId(authority.getAuthId())
							.mnuId(menuFunAuth.getMnuId())
							.fncId(menuFunAuth.getFncId())
							.build()
							.applySystemDefaultFieldValue());
				}
				VxMapperManager.get(VxMenuFunctionAuthorityHistoryMapper.class).updateBulk(menuFunctionAuthHistories);
			}
		}
		
		/* process group deletion */
		if("Y".equals(authority.getAuthGrpDelYn())) {
			// With authGrpDelYn Y the user, by usrId, is removed from its authority group after
			// the grant changes.
			authorityGroupUserService.removeUser(authority.getUsrId());
		}
		
		// The modified event gets the entity after all writes, carrying the resolved authId and
		// the authHistId of this change.
		VxEventUtils.notifyAll(authorityServiceEventListeners, VxAuthorityServiceEventListener.AuthorityEventArg.whenModified(authority));
		return authority;
	}

	@Override
	public VxAuthorityEntity addIfNotExists(VxAuthorityEntity authority) {
		// On a match the entity is returned with only the authId copied in by isExists; no history
		// row is written in that case.
		if(this.isExists(authority)) {
			return authority;
		}
		
		// The authority key comes from selectKey before the insert, then a separate history key is
		// taken; the history row records work code I.
		authority.setAuthId(VxMapperManager.get(VxAuthorityMapper.class).selectKey());
		VxMapperManager.get(VxAuthorityMapper.class).insert(authority);
		authority.setAuthHistId(VxMapperManager.get(VxAuthorityHistoryMapper.class).selectKey());
		
		VxMapperManager.get(VxAuthorityHistoryMapper.class).insert(VxAuthorityHistoryEntity
																   .builder()
																   .authHistId(authority.getAuthHistId())
																   .authId(authority.getAuthId())
																   .inpDttm(LocalDateTime.now())
																   .workDvCd("I")
																   .build()
																   );
		return authority;
	}
	
	/**
	 * Matches on the group id, user id and authId held by the entity; on a hit the first row's
	 * authId is written back into the argument, so an entity built with only usrId or authGrpId
	 * leaves this call holding the stored key.
	 */
	private boolean isExists(VxAuthorityEntity authority) {
		VxAuthorityEntity.Criteria criteria = VxAuthorityEntity.Criteria.builder()
				.authGrpId(authority.getAuthGrpId())
				.usrId(authority.getUsrId())
				.authId(authority.getAuthId())
				.build();
		
		List<VxAuthorityEntity> authorities = VxMapperManager.get(VxAuthorityMapper.class).select(criteria);
		if(authorities.isEmpty()) {
			return false;
		}
		
		authority.setAuthId(authorities.get(0).getAuthId());
		return true;
	}
	
	@Override
	public VxAuthorityEntity getDetailByAuthGrpId(Integer authGrpId) {
		VxAuthorityGroupEntity authGroup = authorityGroupService.getAuthorityGroup(authGrpId);
		
		// An unknown group id fails here, before any authority row could be created for it.
		if(authGroup == null) {
			throw VxManagementResponseCodes.CANNOT_FOUND_AUTHORITY_GROUP_DATA.exception();
		}
		
		// Creates an empty authority row for the group on first access, then reloads the full row
		// by the resolved authId.
		VxAuthorityEntity authority = addIfNotExists(VxAuthorityEntity.builder()
																  .authGrpId(authGrpId)
																  .build());
		authority = VxMapperManager.get(VxAuthorityMapper.class).select(VxAuthorityEntity.Criteria.builder().authId(authority.getAuthId()).build()).get(0);
		
		List<VxMenuAuthorityEntity> menus = VxMapperManager.get(VxMenuAuthorityMapper.class).select(VxMenuAuthorityEntity.Criteria.builder().authGrpId(authGrpId).build());
		authority.setMenus(menus);
		
		final List<VxMenuFunctionAuthorityEntity> menuFuntions = VxMapperManager.get(VxMenuFunctionAuthorityMapper.class).select(VxMenuFunctionAuthorityEntity.Criteria.builder().authGrpId(authGrpId).build());
		// Function grants are grouped by menu id and attached; menus without any get an empty
		// list, so authFncs is never null in the result.
		final Map<Object, List<VxMenuFunctionAuthorityEntity>> menuFuntionMap = menuFuntions.stream().collect(Collectors.groupingBy(mf -> mf.getMnuId()));
		authority.getMenus().forEach(menu -> {
			if(menuFuntionMap.containsKey(menu.getMnuId())) {
				menu.setAuthFncs(menuFuntionMap.get(menu.getMnuId()));
			}else {
				menu.setAuthFncs(new ArrayList<>());
			}
		});
		
		return authority;
	}

	@Override
	public VxAuthorityEntity getDetailByUsrId(String usrId) {
		
		// Same flow as getDetailByAuthGrpId but keyed by usrId and with no existence check on the
		// user; the first call for a user creates its authority row.
		VxAuthorityEntity authority = addIfNotExists(VxAuthorityEntity.builder()
				  .usrId(usrId)
				  .build());
		authority = VxMapperManager.get(VxAuthorityMapper.class).select(VxAuthorityEntity.Criteria.builder().authId(authority.getAuthId()).build()).get(0);
		
		final List<VxMenuAuthorityEntity> menus = VxMapperManager.get(VxMenuAuthorityMapper.class).select(VxMenuAuthorityEntity.Criteria.builder().usrId(usrId).build());
		authority.setMenus(menus);
		
		final List<VxMenuFunctionAuthorityEntity> menuFuntions = VxMapperManager.get(VxMenuFunctionAuthorityMapper.class).select(VxMenuFunctionAuthorityEntity.Criteria.builder().usrId(usrId).build());
		final Map<Object, List<VxMenuFunctionAuthorityEntity>> menuFuntionMap = menuFuntions.stream().collect(Collectors.groupingBy(mf -> mf.getMnuId()));
		authority.getMenus().forEach(menu -> {
			if(menuFuntionMap.containsKey(menu.getMnuId())) {
				menu.setAuthFncs(menuFuntionMap.get(menu.getMnuId()));
			}else {
				menu.setAuthFncs(new ArrayList<>());
			}
		});
		
		return authority;
	}

	@Override
	public boolean hasApprovalAuthority(String usrId, String targetUsrId, String usrApvTyCd) {
		// Delegates to the approval type resolved from usrApvTyCd, which decides whether usrId may
		// approve for targetUsrId.
		return UserApprovalType.findByCode(usrApvTyCd).hasAuthority(usrId, targetUsrId);
	}

	@Override
	public int removeUserAuthority(String usrId) {
		final List<VxAuthorityEntity> authorities = VxMapperManager.get(VxAuthorityMapper.class).select(VxAuthorityEntity.Criteria.builder().usrId(usrId).build());
		// No authority row for the user means nothing to remove, and 0 is returned.
		if(authorities.size() < 1) { return 0; }
		
		final VxAuthorityEntity authority = authorities.get(0);
		// One history id covers the copied menu and function grants and the authority history row
		// written below.
		authority.setAuthHistId(VxMapperManager.get(VxAuthorityHistoryMapper.class).selectKey());
		
		final List<VxMenuAuthorityEntity> menus = VxMapperManager.get(VxMenuAuthorityMapper.class).selectMnuAuthList(authority.getAuthId());
		authority.setMenus(menus);
		
		if(authority.getMenus() != null) {
			// Grants are copied into history before being deleted, as in addAuthority.
			VxMapperManager.get(VxMenuAuthorityHistoryMapper.class).insert(authority.getAuthHistId(), authority.getAuthId());
			VxMapperManager.get(VxMenuFunctionAuthorityHistoryMapper.class).insert(authority.getAuthHistId(), authority.getAuthId());
			
			VxMapperManager.get(VxMenuAuthorityMapper.class).deleteAll(authority.getAuthId());
			VxMapperManager.get(VxMenuFunctionAuthorityMapper.class).deleteAll(authority.getAuthId());
		}
		
		// If users are removable, the authority row is deleted after a D history row; otherwise it
		// is kept, a U history row is written and its use start and end dates are set to null.
		if(appProperties.getApp().getIsRemovableUser()) {
			VxMapperManager.get(VxAuthorityHistoryMapper.class).insert(
					VxAuthorityHistoryEntity.builder().
					authHistId(authority.getAuthHistId()).
					authId(authority.getAuthId()).
					inpDttm(LocalDateTime.now())
					.workDvCd("D")
					.build()
					);
			VxMapperManager.get(VxAuthorityMapper.class).deleteUser(usrId);
		}else {
			VxMapperManager.get(VxAuthorityHistoryMapper.class).insert(
					VxAuthorityHistoryEntity.builder().
					authHistId(authority.getAuthHistId()).
					authId(authority.getAuthId()).
					inpDttm(LocalDateTime.now())
					.workDvCd("U")
					.build()
					);
			VxMapperManager.get(VxAuthorityMapper.class).update(
					VxAuthorityEntity.builder().
					useSrtDt(null).
					useEndDt(null).
					authId(authority.getAuthId())
					.build()
					);
		}
		
		// The count is of menu rows read before deletion, e.g. a user with 3 menu grants returns 3
		// whatever the number of function grants.
		return menus.size();
	}

	//그룹에서 사용자가 추가되거나 삭제되는 경우 사용자, 그룹사이의 메뉴, 기능권한 관계를 이력에 추가
	@Override
	public int addHistoryForGroupUser(Integer authGrpId, String usrId, boolean isAdded) {
		int result = 0;
		
		VxAuthorityEntity groupAuthority = new VxAuthorityEntity();
		groupAuthority.setAuthGrpId(authGrpId);
		groupAuthority = addIfNotExists(groupAuthority);
		
		VxAuthorityEntity authority = new VxAuthorityEntity();
		authority.setUsrId(usrId);
		authority = addIfNotExists(authority);
		
		authority.setAuthHistId(mapper(VxAuthorityHistoryMapper.class).selectKey());
		mapper(VxAuthorityHistoryMapper.class).insert(
				VxAuthorityHistoryEntity.builder()
										.authHistId(authority.getAuthHistId())
										.authId(authority.getAuthId())
										.inpDttm(LocalDateTime.now())
										.workDvCd(isAdded ? "I": "D")
										.build()
				);
		
		// insertClone copies the group's menu grants, then its function grants, into the user's
		// history under the same history id; the result sums both returned counts.
		result += mapper(VxMenuAuthorityHistoryMapper.class).insertClone(authority.getAuthHistId(), groupAuthority, authority.getAuthId(), isAdded ? "I" : "D");
		result += mapper(VxMenuFunctionAuthorityHistoryMapper.class).insertClone(authority.getAuthHistId(), groupAuthority, authority.getAuthId(), isAdded ? "I" : "D");
		
		return result;
	}
}
