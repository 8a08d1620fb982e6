/*
 * Manages authority groups: it reads groups with their full names, members, approval-step groups
 * and request targets, works out which groups a user may request, and creates, updates and removes
 * groups. Every write follows one order: listeners get a before event, an authority of type "01"
 * is ensured for the group, the group row and its member, approval-step and request-target rows
 * are rewritten, listeners get an after event, a history row tagged I, U or D is inserted, and the
 * optional data mapper is reloaded. One history id and timestamp are taken before the writes and
 * shared by the membership change and the history row.
 */
package me.vectorx.spring.management.services.defaults;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import me.vectorx.spring.core.utils.VxFunctionUtils;
import me.vectorx.spring.core.utils.event.VxEventUtils;
import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;
import me.vectorx.spring.management.data.mapper.VxAuthorityGroupDataMapper;
import me.vectorx.spring.management.exception.VxManagementResponseCodes;
import me.vectorx.spring.management.mappers.VxAuthorityGroupHistoryMapper;
import me.vectorx.spring.management.mappers.VxAuthorityGroupMapper;
import me.vectorx.spring.management.mappers.VxAuthorityGroupUserRequestTargetGroupMapper;
import me.vectorx.spring.management.mappers.VxUserApprovalMapper;
import me.vectorx.spring.management.models.VxAuthorityEntity;
import me.vectorx.spring.management.models.VxAuthorityGroupApprovalStepEntity;
import me.vectorx.spring.management.models.VxAuthorityGroupEntity;
import me.vectorx.spring.management.models.VxAuthorityGroupHistoryEntity;
import me.vectorx.spring.management.models.VxAuthorityGroupUserRequestTargetGroupEntity;
import me.vectorx.spring.management.models.VxUserEntity;
import me.vectorx.spring.management.properties.VxApprovalType;
import me.vectorx.spring.management.properties.VxManagementBoProperties;
import me.vectorx.spring.management.services.VxAuthorityGroupApprovalStepService;
import me.vectorx.spring.management.services.VxAuthorityGroupService;
import me.vectorx.spring.management.services.VxAuthorityGroupUserService;
import me.vectorx.spring.management.services.VxAuthorityService;
import me.vectorx.spring.management.services.VxUserService;
import me.vectorx.spring.management.services.listeners.VxAuthorityGroupServiceEventListener;
import me.vectorx.spring.security.authentication.VxAuthenticationManager;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

@Transactional
public class VxDefaultAuthorityGroupService implements VxAuthorityGroupService {
	
	@Autowired
	private VxAuthorityGroupUserService authorityGroupUserService;
	
	@Autowired
	private VxAuthorityGroupApprovalStepService authGrpApvStpService;
	
	@Autowired
	private VxManagementBoProperties properties;
	
	@Autowired
	private VxUserService userService;
	
	/**
	 * With required=false the list stays null when no listener bean exists, and it is passed to
	 * VxEventUtils.notifyAll as it is.
	 */
	@Autowired(required = false)
	private List<VxAuthorityGroupServiceEventListener> listeners;

	@Override
	public List<VxAuthorityGroupEntity> getAuthorityGroups(VxAuthorityGroupEntity.Criteria creteria) {
		List<VxAuthorityGroupEntity> groups = VxMapperManager.get(VxAuthorityGroupMapper.class).select(creteria);
		
		// The data mapper bean is looked up on every call and may be null; without it, full names
		// stay as the query returned them.
		VxAuthorityGroupDataMapper authorityGroupDataMapper = VxApplicationContextProvider.getBeanSafety(VxAuthorityGroupDataMapper.class);
		if (authorityGroupDataMapper != null) {
			groups.forEach(group -> {
				// One full-name lookup is made per returned group, keyed by its id.
				group.setAuthGrpFullNm(authorityGroupDataMapper.getAuthGroupFullName(group.getAuthGrpId()));
			});
		}
		
		return groups;
	}

	@Override
	public VxAuthorityGroupEntity getAuthorityGroup(Integer authGrpId) {
		VxAuthorityGroupDataMapper authorityGroupDataMapper = VxApplicationContextProvider.getBeanSafety(VxAuthorityGroupDataMapper.class);
		// A null id returns null before any query runs.
		if (authGrpId == null) {
			return null;
		}
		
		VxAuthorityGroupEntity.Criteria creteria = new VxAuthorityGroupEntity.Criteria();
		creteria.setAuthGrpId(authGrpId);
		List<VxAuthorityGroupEntity> authGroups = getAuthorityGroups(creteria);
		// Only the first matching row is used and enriched; an id criterion is expected to match
		// at most one group.
		if (authGroups.size() > 0) {
			authGroups.get(0).setUsers(authorityGroupUserService.getUsers(authGrpId));
			authGroups.get(0).setApvAuthGrps(this.getAuthGrpApvStps(authGrpId));
			
			// Request-target groups are loaded only when the user-requestable feature is on;
			// otherwise requetTargetGroups stays unset on the result.
			if (properties.getApp().getUseUserRequestableAuthGroup()) {
				List<VxAuthorityGroupUserRequestTargetGroupEntity> requestTaretGroups = 
						VxMapperManager.get(VxAuthorityGroupUserRequestTargetGroupMapper.class).select(authGrpId);
				if (authorityGroupDataMapper != null) {
					requestTaretGroups.forEach(group -> {
						group.setReqAuthGrpFullNm(authorityGroupDataMapper.getAuthGroupFullName(group.getReqAuthGrpId()));
					});
				}
				
				authGroups.get(0).setRequetTargetGroups(requestTaretGroups);
			}
			return authGroups.get(0);
		}
		return null;
	}
	
	/**
	 * Turns each approval step into a copy of its approving group, in step order. A step whose
	 * group no longer matches is skipped, so steps for groups 3 and 7 with 7 missing yield only
	 * the copy of 3.
	 */
	private List<VxAuthorityGroupEntity> getAuthGrpApvStps(int authGrpId) {
		List<VxAuthorityGroupApprovalStepEntity> authGrpApvStps = authGrpApvStpService.getAuthGrpApvStps(authGrpId);
		List<VxAuthorityGroupEntity> authGrpApvStpsGroups = new ArrayList<>();
		for (VxAuthorityGroupApprovalStepEntity authGrpApvStp : authGrpApvStps) {
			List<VxAuthorityGroupEntity> authGrps = this.getAuthorityGroups(VxAuthorityGroupEntity.Criteria.builder().authGrpId(authGrpApvStp.getApvAuthGrpId()).build());
			if (authGrps.size() > 0) {
				VxAuthorityGroupEntity authGrp = new VxAuthorityGroupEntity();
				// Copying into a fresh entity leaves users and requetTargetGroups unset on each
				// approver entry.
				BeanUtils.copyProperties(authGrps.get(0), authGrp, new String[] {null, "users", "requetTargetGroups"});
				authGrpApvStpsGroups.add(authGrp);
			}
		}
		return authGrpApvStpsGroups;
	}
	
	@Override
	public List<VxAuthorityGroupEntity> getAvailableGroupsOfUser(String usrId) {
		return VxMapperManager.get(VxAuthorityGroupMapper.class).selectOfUser(usrId, LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
	}
	
	@Override
	public List<VxAuthorityGroupEntity> getRequestableGroupsOfUser(String sysCd, String usrId) {
		VxAuthorityGroupDataMapper authorityGroupDataMapper = VxApplicationContextProvider.getBeanSafety(VxAuthorityGroupDataMapper.class);
		VxAuthenticationManager authenticationManager = VxApplicationContextProvider.getBean(VxAuthenticationManager.class);
		// The starting set is every group of the system whose useYn is "Y", already carrying full
		// names.
		List<VxAuthorityGroupEntity> authGroups = this.getAuthorityGroups(VxAuthorityGroupEntity.Criteria.builder().sysCd(sysCd).useYn("Y").build());
		if (StringUtils.isEmpty(usrId)) {
			// With an empty usrId, NONE returns the whole set. CUSTOM_BY_GROUP returns it when the
			// signed-in user is in an available group flagged apvGrpYn "Y", or else, when the
			// requestable feature is on, groups built from the signed-in user's request-target
			// rows. Other cases fall through to the user path below.
			if (VxApprovalType.NONE.equals(properties.getApp().getAuthApprovalType())) {
				return authGroups;
			} else if (VxApprovalType.CUSTOM_BY_GROUP.equals(properties.getApp().getAuthApprovalType())) {
				if (getAvailableGroupsOfUser(authenticationManager.getUserKey()).stream().anyMatch(each -> "Y".equals(each.getApvGrpYn()))) {
					return authGroups;
				} else if (properties.getApp().getUseUserRequestableAuthGroup()){
					// distinctByKey keeps the first row per authGrpId, so a group reached through
					// several rows appears once. The id comes from authGrpId, the division value
					// and name from the request-side fields, and the full name and useDvCdListVal
					// from the data mapper. The Optional from map(...) throws on get() when the
					// mapper has no entry for the id.
					return this.mapper(VxAuthorityGroupUserRequestTargetGroupMapper.class)
							.selectOfUser(authenticationManager.getUserKey()).stream()
							.filter(VxFunctionUtils.distinctByKey(VxAuthorityGroupUserRequestTargetGroupEntity::getAuthGrpId))
							.map(each -> {
								return VxAuthorityGroupEntity.builder()
										.authGrpId(each.getAuthGrpId())
										.authGrpDvVal(each.getReqAuthGrpDvVal())
										.authGrpNm(each.getReqAuthGrpNm())
										.authGrpFullNm(authorityGroupDataMapper.getAuthGroupFullName(each.getAuthGrpId()))
										.useDvCdListVal(authorityGroupDataMapper.map(each.getAuthGrpId()).get().getUseDvCdListVal())
										.build();
							}).collect(Collectors.toList());
				}
			}
		}
		
		// The user record feeds the type filter; the membership query gets a null date where
		// getAvailableGroupsOfUser passes today's.
		VxUserEntity user = userService.getUser(usrId);
		List<VxAuthorityGroupEntity> userAuthGroups = VxMapperManager.get(VxAuthorityGroupMapper.class).selectOfUser(usrId, null);
		
		// A group stays when its useDvCdListVal is empty or contains the user's division code as a
		// substring. For example, the list "01,02" keeps a user with "02" and drops one with "03".
		if(properties.getApp().getLimitAuthGroupByUserType()) {
			authGroups = authGroups.stream().filter(each -> {
				return StringUtils.isEmpty(each.getUseDvCdListVal()) || StringUtils.contains(each.getUseDvCdListVal(), user.getUseDvCd());
			}).collect(Collectors.toList());
		}
		
		// Gathers every reqAuthGrpId reachable from the user's groups and keeps only those groups.
		// For example, a user in group 5 whose targets are 8 and 9 keeps just 8 and 9. A user with
		// no groups skips this filter, and the list stays as the type filter left it.
		if (properties.getApp().getUseUserRequestableAuthGroup()) {
			if (userAuthGroups.size() > 0) {
				List<Integer> requestableAuthGroups = new ArrayList<>();
				for (VxAuthorityGroupEntity userAuthGroup : userAuthGroups) {
					List<VxAuthorityGroupUserRequestTargetGroupEntity> reqAuthGroups =
							VxMapperManager.get(VxAuthorityGroupUserRequestTargetGroupMapper.class).select(userAuthGroup.getAuthGrpId());
					for (VxAuthorityGroupUserRequestTargetGroupEntity reqAuthGroup : reqAuthGroups) {
						requestableAuthGroups.add(reqAuthGroup.getReqAuthGrpId());
					}
				}
				
				authGroups = authGroups.stream().filter(each -> {
					// Duplicate ids in requestableAuthGroups do no harm because only a match is
					// tested.
					return requestableAuthGroups.stream().anyMatch(authGrpId -> authGrpId.equals(each.getAuthGrpId()));
				}).collect(Collectors.toList());
			}
		}
		
		/* 사용자가 이미 속한 권한 그룹은 항상 결과에 포함한다 */
		for (VxAuthorityGroupEntity userAuthGroup : userAuthGroups) {
			// Membership groups are appended whatever their system, useYn or type, and full name
			// and useDvCdListVal are filled from the data mapper because they came from the raw
			// membership query.
			if (!authGroups.stream().anyMatch(each -> each.getAuthGrpId().equals(userAuthGroup.getAuthGrpId()))) {
				userAuthGroup.setAuthGrpFullNm(authorityGroupDataMapper.getAuthGroupFullName(userAuthGroup.getAuthGrpId()));
				userAuthGroup.setUseDvCdListVal(authorityGroupDataMapper.map(userAuthGroup.getAuthGrpId()).get().getUseDvCdListVal());
				authGroups.add(userAuthGroup);
			}
		}
		
		// removeSystemField runs on every returned entity only after all id comparisons are done.
		authGroups.forEach(each -> each.removeSystemField());
		
		return authGroups;
	}

	@Override
	public VxAuthorityGroupEntity addAuthorityGroup(VxAuthorityGroupEntity authorityGroup) {
		// A null group or blank name fails with IllegalArgumentException before any listener runs
		// or row is written.
		Assert.notNull(authorityGroup, "권한 그룹 정보가 존재하지 않습니다.");
		Assert.hasText(authorityGroup.getAuthGrpNm(), "권한 그룹 명을 입력하십시오.");
		VxAuthorityGroupDataMapper authorityGroupDataMapper = VxApplicationContextProvider.getBeanSafety(VxAuthorityGroupDataMapper.class);
		
		// Listeners see the group before it has an id.
		VxEventUtils.notifyAll(listeners, VxAuthorityGroupServiceEventListener.AuthorityGroupEventArg.beforeCreate(authorityGroup, null, null));
		
		// The new key is set on the entity first, because addAuthority and every child row are
		// keyed by it.
		int authGrpId = VxMapperManager.get(VxAuthorityGroupMapper.class).selectKey();
		authorityGroup.setAuthGrpId(authGrpId);
		
		this.addAuthority(authorityGroup);
		
		LocalDateTime inpDttm = LocalDateTime.now();
		// The history id and timestamp are taken before the writes and reused for the membership
		// change and the history row, linking the two.
		Integer authGrpHistId = VxMapperManager.get(VxAuthorityGroupHistoryMapper.class).selectKey();
		VxMapperManager.get(VxAuthorityGroupMapper.class).insert(authorityGroup);
		
		authorityGroupUserService.removeAndAdd(authGrpId, authorityGroup.getUsers(), authGrpHistId);
		authGrpApvStpService.removeAndAdd(authorityGroup.getAuthGrpId(), authorityGroup.getApvAuthGrps());
		if (properties.getApp().getUseUserRequestableAuthGroup()) {
			// deleteAll clears any rows under the new id. Each target's authGrpId is overwritten
			// with the new id, so incoming values are ignored.
			VxMapperManager.get(VxAuthorityGroupUserRequestTargetGroupMapper.class).deleteAll(authorityGroup.getAuthGrpId());
			if (authorityGroup.getRequetTargetGroups() != null) {
				for (VxAuthorityGroupUserRequestTargetGroupEntity requestTargetGroup : authorityGroup.getRequetTargetGroups()) {
					requestTargetGroup.setAuthGrpId(authGrpId);
					VxMapperManager.get(VxAuthorityGroupUserRequestTargetGroupMapper.class).insert(requestTargetGroup);
				}
			}
		}
		
		VxEventUtils.notifyAll(listeners, VxAuthorityGroupServiceEventListener.AuthorityGroupEventArg.whenAdded(authorityGroup, null, null));
		
		VxMapperManager.get(VxAuthorityGroupHistoryMapper.class).insert(
				VxAuthorityGroupHistoryEntity.builder()
					.authGrpHistId(authGrpHistId)
					.authGrpId(authGrpId)
					.inpDttm(inpDttm)
					.workDvCd("I")
				.build());
		
		if (authorityGroupDataMapper != null) {
			// reload is called last, after every row of this call is written.
			authorityGroupDataMapper.reload();
		}
		return authorityGroup;
	}
	
	/**
	 * Fetches the group ids linked to a user through the approval mapper, passing the id under the
	 * map key "usrId".
	 */
	public List<Integer> getUserAuthGroup(String usrId){
		Map<String, Object> param = new HashMap<>();
		param.put("usrId", usrId);
		return VxMapperManager.get(VxUserApprovalMapper.class).selectAuthGroupIdByUsrId(param);
	}
	

	@Override
	public VxAuthorityGroupEntity updateAuthorityGroup(VxAuthorityGroupEntity authorityGroup) {
		Assert.notNull(authorityGroup, "권한 그룹 정보가 존재하지 않습니다.");
		Assert.hasText(authorityGroup.getAuthGrpNm(), "권한 그룹 명을 입력하십시오.");
		VxAuthorityGroupDataMapper authorityGroupDataMapper = VxApplicationContextProvider.getBeanSafety(VxAuthorityGroupDataMapper.class);
		
		// The stored state is read before any change so listeners get both old and new; it is null
		// when the id matches no group.
		VxAuthorityGroupEntity oldAuthGroup = this.getAuthorityGroup(authorityGroup.getAuthGrpId());
		VxEventUtils.notifyAll(listeners, VxAuthorityGroupServiceEventListener.AuthorityGroupEventArg.beforeModify(oldAuthGroup, authorityGroup));
		
		this.addAuthority(authorityGroup);
		LocalDateTime inpDttm = LocalDateTime.now();
		Integer authGrpHistId = VxMapperManager.get(VxAuthorityGroupHistoryMapper.class).selectKey();
		VxMapperManager.get(VxAuthorityGroupMapper.class).update(authorityGroup);
		// Members are always replaced, but approval steps only when a list is given: null keeps
		// the existing steps, while an empty list clears them.
		authorityGroupUserService.removeAndAdd(authorityGroup.getAuthGrpId(), authorityGroup.getUsers(), authGrpHistId);
		if (authorityGroup.getApvAuthGrps() != null) {
			authGrpApvStpService.removeAndAdd(authorityGroup.getAuthGrpId(), authorityGroup.getApvAuthGrps());
		}
		if (properties.getApp().getUseUserRequestableAuthGroup()) {
			// With the feature on, targets are deleted then reinserted, so a null target list
			// removes every target of the group.
			VxMapperManager.get(VxAuthorityGroupUserRequestTargetGroupMapper.class).deleteAll(authorityGroup.getAuthGrpId());
			if (authorityGroup.getRequetTargetGroups() != null) {
				for (VxAuthorityGroupUserRequestTargetGroupEntity requestTargetGroup : authorityGroup.getRequetTargetGroups()) {
					requestTargetGroup.setAuthGrpId(authorityGroup.getAuthGrpId());
					VxMapperManager.get(VxAuthorityGroupUserRequestTargetGroupMapper.class).insert(requestTargetGroup);
				}
			}
		}
		
		VxEventUtils.notifyAll(listeners, VxAuthorityGroupServiceEventListener.AuthorityGroupEventArg.whenModified(oldAuthGroup, authorityGroup));
		
		VxMapperManager.get(VxAuthorityGroupHistoryMapper.class).insert(
				VxAuthorityGroupHistoryEntity.builder()
					.authGrpHistId(authGrpHistId)
					.authGrpId(authorityGroup.getAuthGrpId())
					.inpDttm(inpDttm)
					.workDvCd("U")
				.build());
		
		if (authorityGroupDataMapper != null) {
			authorityGroupDataMapper.reload();
		}
		return authorityGroup;
	}
	
	/**
	 * Ensures an authority of type "01" exists for the group's id; addIfNotExists lets updates
	 * call this again without making duplicates. The authority service is fetched from the context
	 * on each call.
	 */
	private void addAuthority(VxAuthorityGroupEntity authorityGroup) {
		VxAuthorityEntity authority = VxAuthorityEntity.builder()
			.authTyCd("01")
			.authGrpId(authorityGroup.getAuthGrpId())
		.build();
		VxAuthorityService authorityService = VxApplicationContextProvider.getBean(VxAuthorityService.class);
		authorityService.addIfNotExists(authority);
	}

	@Override
	public VxAuthorityGroupEntity removeAuthorityGroup(VxAuthorityGroupEntity authorityGroup) {
		VxAuthorityGroupDataMapper authorityGroupDataMapper = VxApplicationContextProvider.getBeanSafety(VxAuthorityGroupDataMapper.class);
		
		// The beforeRemove event is sent before the child check, so listeners also hear of
		// removals that the check then rejects.
		VxEventUtils.notifyAll(listeners, VxAuthorityGroupServiceEventListener.AuthorityGroupEventArg.beforeRemove(authorityGroup, null, null));
		/* 자식 권한 그룹이 있는지 검증한다 */
		VxAuthorityGroupEntity.Criteria creteria = new VxAuthorityGroupEntity.Criteria();
		// Any group naming this id as its parent blocks the removal.
		creteria.setUprAuthGrpId(authorityGroup.getAuthGrpId());
		List<VxAuthorityGroupEntity> authGroups = this.getAuthorityGroups(creteria);
		if (authGroups.size() > 0) {
			throw VxManagementResponseCodes.CANNOT_DELETE_AUTHORITY_GROUP.exception();
		}
		
		LocalDateTime inpDttm = LocalDateTime.now();
		Integer authGrpHistId = VxMapperManager.get(VxAuthorityGroupHistoryMapper.class).selectKey();
		// An empty list clears every member under the shared history id before the group row is
		// deleted.
		this.authorityGroupUserService.removeAndAdd(authorityGroup.getAuthGrpId(), new ArrayList<>(), authGrpHistId);
		
		VxMapperManager.get(VxAuthorityGroupMapper.class).delete(authorityGroup);
		
		VxEventUtils.notifyAll(listeners, VxAuthorityGroupServiceEventListener.AuthorityGroupEventArg.whenRemoved(authorityGroup, null, null));
		
		VxMapperManager.get(VxAuthorityGroupHistoryMapper.class).insert(
				VxAuthorityGroupHistoryEntity.builder()
					.authGrpHistId(authGrpHistId)
					.authGrpId(authorityGroup.getAuthGrpId())
					.inpDttm(inpDttm)
					.workDvCd("D")
				.build());
		
		if (authorityGroupDataMapper != null) {
			authorityGroupDataMapper.reload();
		}
		return authorityGroup;
	}

	@Override
	public void childGroupCheck(int authGrpId) {
		VxAuthorityGroupEntity.Criteria creteria = new VxAuthorityGroupEntity.Criteria();
		creteria.setUprAuthGrpId(authGrpId);
		List<VxAuthorityGroupEntity> authGroups = this.getAuthorityGroups(creteria);
		if (authGroups.size() > 0) {
			throw VxManagementResponseCodes.CANNOT_DELETE_AUTHORITY_GROUP.exception();
		}
	}

}
