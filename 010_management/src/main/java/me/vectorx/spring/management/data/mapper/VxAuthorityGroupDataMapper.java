/*
 * Keeps every authority group in the shared data store through the base mapper. load fetches all
 * groups with an empty criteria, and reload stores that result in place of the held data. map
 * finds a held group by id, and getAuthGroupFullName walks parent ids up from a group to build its
 * full path name.
 */
package me.vectorx.spring.management.data.mapper;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import me.vectorx.spring.data.store.VxCommonDataMapper;
import me.vectorx.spring.data.store.VxCommonDataStore;
import me.vectorx.spring.management.models.VxAuthorityGroupEntity;
import me.vectorx.spring.management.services.VxAuthorityGroupService;

public class VxAuthorityGroupDataMapper extends VxCommonDataMapper<VxAuthorityGroupEntity> {
	private VxAuthorityGroupService authorityGroupService;

	public VxAuthorityGroupDataMapper(VxCommonDataStore store, VxAuthorityGroupService authorityGroupService) {
		super(store);
		this.authorityGroupService = authorityGroupService;
	}

	@Override
	public List<VxAuthorityGroupEntity> load() {
		return authorityGroupService.getAuthorityGroups(VxAuthorityGroupEntity.Criteria.builder().build());
	}

	/**
	 * The group services call this after each change, so the reloaded groups replace the stored
	 * ones.
	 */
	@Override
	public List<VxAuthorityGroupEntity> reload() {
		List<VxAuthorityGroupEntity> groups = load();
		injectData(groups);
		return groups;
	}

	public Optional<VxAuthorityGroupEntity> map(Object authGrpId) {
		// Matching uses equals, so the argument must be the same boxed type as the stored id; for
		// example, a Long never matches an Integer.
		return getData().stream().filter(data -> data.getAuthGrpId().equals(authGrpId)).findFirst();
	}

	public String getAuthGroupFullName(Integer authGrpId) {
		List<String> authGroupNames = new LinkedList<>();
		do {
			Optional<VxAuthorityGroupEntity> authGrpInfo = map(authGrpId);

			if (authGrpInfo.isPresent()) {
				// Each name is put at the front, so the root comes first. For group 3 "C" with
				// parent 2 "B" with parent 1 "A", the result is "A > B > C".
				authGroupNames.add(0, authGrpInfo.get().getAuthGrpNm());

				// A null parent id or one below 1 marks the root and stops the walk.
				if (authGrpInfo.get().getUprAuthGrpId() != null && authGrpInfo.get().getUprAuthGrpId() >= 1) {
					authGrpId = authGrpInfo.get().getUprAuthGrpId();
				} else {
					break;
				}
			} else {
				break;
			}
		} while (true);

		// An unknown starting id leaves the list empty and returns "".
		return String.join(" > ", authGroupNames);
	}
}
