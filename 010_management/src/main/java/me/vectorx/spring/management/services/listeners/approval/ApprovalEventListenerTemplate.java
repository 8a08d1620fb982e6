/*
 * Resolves which authority groups act as approvers for a group or for a user, and checks whether a
 * requesting user may change a user's group membership. getApprovalAuthGroupList(Integer) returns
 * either the group itself, when its apvNecYn is "N", or the groups named by its approval steps;
 * the String overload applies this to each group the user holds and flattens the results. Both
 * ensureAuthorityOnUserGroupModify overloads pass at once when the acting user holds any group
 * whose apvGrpYn is "Y". Otherwise they require at least one group id shared between the acting
 * user's groups and the resolved approver groups, and throw HAS_NOT_APPROVAL_AUTHORITY when there
 * is none.
 */
package me.vectorx.spring.management.services.listeners.approval;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import me.vectorx.spring.core.exception.VxException;
import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.management.exception.VxManagementResponseCodes;
import me.vectorx.spring.management.models.VxAuthorityGroupApprovalStepEntity;
import me.vectorx.spring.management.models.VxAuthorityGroupEntity;
import me.vectorx.spring.management.services.VxAuthorityGroupApprovalStepService;
import me.vectorx.spring.management.services.VxAuthorityGroupService;
import me.vectorx.spring.management.services.VxUserService;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class ApprovalEventListenerTemplate {

    /**
     * Only the step service is field-injected, so getApprovalAuthGroupList(Integer) needs a
     * Spring-managed instance; the other services are looked up through
     * VxApplicationContextProvider on each call.
     */
    @Autowired
    private VxAuthorityGroupApprovalStepService vxAuthorityGroupApprovalStepService;

    /**
     * Example: group 10 with steps naming groups 20 and 30 yields [group 20, group 30], in the
     * order the step service returns the steps; a group with no steps yields an empty list.
     */
    protected List<VxAuthorityGroupEntity> getApprovalAuthGroupList(Integer authGrpId) {
        // 2. 결제그룹 목록 가져오기.
        VxAuthorityGroupService authorityGroupService = VxApplicationContextProvider.getBean(VxAuthorityGroupService.class);
        // 2.1 결제 권한 그룹 여부 체크
        VxAuthorityGroupEntity authGroup = authorityGroupService.getAuthorityGroup(authGrpId);
        // Only the exact value "N" takes this branch; null or any other value falls through to the
        // step lookup.
        if (StringUtils.equals(authGroup.getApvNecYn(), "N")) {
            // Arrays.asList returns a fixed-size list, so callers cannot add to this result.
            return Arrays.asList(authGroup);
        }
        // 2.1 결제 스탭 목록 가져오기
        List<VxAuthorityGroupApprovalStepEntity> authGrpApvStepList = vxAuthorityGroupApprovalStepService.getAuthGrpApvStps(authGrpId);
        List<Integer> authGrpIdList = authGrpApvStepList.stream().map(each -> each.getApvAuthGrpId()).collect(Collectors.toList());
        // Each id costs a separate getAuthorityGroup lookup, and repeated step ids give repeated
        // entries.
        List<VxAuthorityGroupEntity> authGrpList = authGrpIdList.stream().map(each -> authorityGroupService.getAuthorityGroup(each)).collect(Collectors.toList());
        return authGrpList;
    }

    protected List<VxAuthorityGroupEntity> getApprovalAuthGroupList(String userId) {
        VxUserService vxUserService = VxApplicationContextProvider.getBean(VxUserService.class);
        // Concatenates the approver groups of every group the user holds, so a group can appear
        // more than once. Example: a user in group 10 (apvNecYn "N") and group 11 (one step to 20)
        // gives [10, 20].
        return vxUserService.getUser(userId).getAuthGrps().stream().map(each -> getApprovalAuthGroupList(each)).flatMap(each -> each.stream()).collect(Collectors.toList());
    }

    /**
     * Checks run in this order: an acting user with an apvGrpYn "Y" group passes; then a target
     * group whose apvNecYn is not "Y" passes; only then must the ids overlap. The approver list is
     * resolved first, before either shortcut.
     */
    protected void ensureAuthorityOnUserGroupModify(String userId, Integer authGrpId) throws VxException {
        VxAuthorityGroupService authorityGroupService = VxApplicationContextProvider.getBean(VxAuthorityGroupService.class);
        // 2. 결제그룹 목록 가져오기.
        List<Integer> apvAuthGroupIdList = getApprovalAuthGroupList(authGrpId).stream().map(each -> each.getAuthGrpId()).collect(Collectors.toList());
        List<VxAuthorityGroupEntity> userAuthGroups = authorityGroupService.getAvailableGroupsOfUser(userId);

        // 2.2 사용자가 결제권한 그룹이면 무조건 허용한다.
        if (userAuthGroups.stream().anyMatch(each -> "Y".equals(each.getApvGrpYn()))) {
            // 사용자 그룹은 결재권한그룹이므로 모두 패스
            return;
        }

        // 2.3 결재 그룹 설정
        VxAuthorityGroupEntity targetAuthGroup = authorityGroupService.getAuthorityGroup(authGrpId);
        // Here anything other than "Y", including null, skips the check, while
        // getApprovalAuthGroupList treats only "N" as the no-step case.
        if (!"Y".equals(targetAuthGroup.getApvNecYn())) {
            // 해당그룹은 결재가 필요한 그룹이 아니므로 하지 않는다.
            return;
        }

        // 3. 사용자 그룹 Id 리스트 추출
        List<Integer> authGrpIdList = userAuthGroups.stream().map(each -> each.getAuthGrpId()).collect(Collectors.toList());
        // Example: approver ids [20, 30] and user ids [5, 30] intersect in [30], so the check
        // passes; an empty user group list always fails here.
        List<Integer> intersection = ListUtils.intersection(apvAuthGroupIdList, authGrpIdList);
        boolean success = !intersection.isEmpty();
        if (!success) {
            throw VxManagementResponseCodes.HAS_NOT_APPROVAL_AUTHORITY.exception();
        }
    }

    /**
     * The target is a user rather than a group: approver groups are resolved from every group the
     * target holds, so sharing one approver group with any of them is enough.
     */
    protected void ensureAuthorityOnUserGroupModify(String actionUserId, String targetUserId) throws VxException {
        VxAuthorityGroupService authorityGroupService = VxApplicationContextProvider.getBean(VxAuthorityGroupService.class);
        List<VxAuthorityGroupEntity> actionAuthGroups = authorityGroupService.getAvailableGroupsOfUser(actionUserId);
        if (actionAuthGroups.stream().anyMatch(each -> "Y".equals(each.getApvGrpYn()))) {
            // 사용자 그룹은 결재권한그룹이므로 모두 패스
            return;
        }

        List<Integer> apvAuthGroupIdList = getApprovalAuthGroupList(targetUserId).stream().map(each -> each.getAuthGrpId()).collect(Collectors.toList());

        List<Integer> authGrpIdList = actionAuthGroups.stream().map(each -> each.getAuthGrpId()).collect(Collectors.toList());
        List<Integer> intersection = ListUtils.intersection(apvAuthGroupIdList, authGrpIdList);
        boolean success = !intersection.isEmpty();
        if (!success) {
            throw VxManagementResponseCodes.HAS_NOT_APPROVAL_AUTHORITY.exception();
        }
    }

    protected List<VxAuthorityGroupEntity> getAuthGroupList(String userId) {
        VxAuthorityGroupService authorityGroupService = VxApplicationContextProvider.getBean(VxAuthorityGroupService.class);
        return authorityGroupService.getAvailableGroupsOfUser(userId);
    }

    /**
     * from 값들의 map을 수행한 값의 리스트들과 to 값들의 map을 수행한 값의 리스트들에 교집합이 있는 경우 true를 반환한다.
     *
     * @param fromList        리스트
     * @param toList          리스트
     * @param mappingFunction 수행하고자 하는 map 함수
     * @param <T>             대상이 되는 리스트의 타입
     * @param <R>             map 함수가 수행된 값의 타입
     * @return true : 존재하는 경우, false : 존재하지 않는 경우
     */
    protected <T, R> boolean hasIntersection(List<T> fromList, List<T> toList, Function<T, R> mappingFunction) {
        // Both lists go through the same mapping function. Example: mapping to group ids,
        // [{1},{2}] and [{2}] give true; an empty list on either side gives false.
        List<R> fromMap = fromList.stream().map(mappingFunction).collect(Collectors.toList());
        List<R> toMap = toList.stream().map(mappingFunction).collect(Collectors.toList());
        return !ListUtils.intersection(fromMap, toMap).isEmpty();
    }
}
