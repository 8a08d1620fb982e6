/*
 * Builds the approval step rows for a newly created user approval. processOnCreated uses
 * usrApvTyCd to choose where the groups come from: the groups a user holds, a single group id, or
 * a list of group ids. Every path ends in createUserApprovalStepInternal. That method expands each
 * group into its approver groups, adds every authority group whose apvGrpYn and useYn are "Y", and
 * inserts one step per distinct group id through the step mapper, numbered from 1. Other event
 * types and unmatched codes create no steps.
 */
package me.vectorx.spring.management.services.listeners.approval;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;
import me.vectorx.spring.management.mappers.VxUserApprovalStepMapper;
import me.vectorx.spring.management.models.VxAuthorityApprovalEntity;
import me.vectorx.spring.management.models.VxAuthorityEntity;
import me.vectorx.spring.management.models.VxAuthorityGroupApprovalEntity;
import me.vectorx.spring.management.models.VxAuthorityGroupApprovalStepEntity;
import me.vectorx.spring.management.models.VxAuthorityGroupEntity;
import me.vectorx.spring.management.models.VxUserApprovalEntity;
import me.vectorx.spring.management.models.VxUserApprovalStepEntity;
import me.vectorx.spring.management.services.VxAuthorityGroupApprovalStepService;
import me.vectorx.spring.management.services.VxAuthorityGroupService;
import me.vectorx.spring.management.services.VxAuthorityService;
import me.vectorx.spring.management.services.listeners.VxUserApprovalServiceEventListener;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class CustomByGroupUserApprovalServiceEventListener extends CustomByGroupApprovalEventListenerTemplate implements VxUserApprovalServiceEventListener {

    @Autowired
    private VxAuthorityGroupService authorityGroupService;
    @Autowired
    private VxAuthorityGroupApprovalStepService authorityGroupApprovalStepService;
    @Autowired
    private VxAuthorityService authorityService;

    @Override
    public void listen(UserApprovalEventArg arg) {
        EventType eventType = arg.getType();
        switch (eventType) {
            case CREATED:
                // The approval entity is taken from getBefore().
                processOnCreated(arg.getBefore());
                break;
            default:
                break;
        }
    }

    private void processOnCreated(VxUserApprovalEntity approval) {
        // A switch on a String throws NullPointerException when usrApvTyCd is null. Codes "01" to
        // "03" and "06" use the requester's held groups, "05" the subject user's held groups, "04"
        // the linked authority record, "07" the single group on getAuthGrpApproval(), and "08"
        // every group in getAuthorityGrpApprovalList().
        switch (approval.getUsrApvTyCd()) {
            case "01":
            case "02":
            case "03":
                createUserApprovalStep(approval, approval.getReqUsrId());
                break;
            case "05":
                createUserApprovalStep(approval, approval.getUsrId());
                break;
            case "04":
                // Step 04 : 권한 결재
                addUserStep04(approval);
                break;
            case "06":
                createUserApprovalStep(approval, approval.getReqUsrId());
                break;
            case "07":
                // This goes to the Integer overload, so only that one group is expanded.
                createUserApprovalStep(approval, approval.getAuthGrpApproval().getAuthGrpId());
                break;
            case "08":
                // 결재 요청된 권한그룹 리스트의 각 그룹을 기준으로 결재 스텝을 만든다.
                createUserApprovalStep(approval, approval.getAuthorityGrpApprovalList().stream().map(authGrp -> authGrp.getAuthGrpId()).collect(Collectors.toList()));
                break;
            default:
                break;

        }

    }

    /**
     * A non-empty usrId on the authority routes to that user's held groups; otherwise the
     * authority's authGrpId is used as a single group.
     */
    private void addUserStep04(VxUserApprovalEntity approval) {
        VxAuthorityApprovalEntity authApv = approval.getAuthApproval();
        Integer authId = authApv.getAuthId();
        VxAuthorityEntity auth = authorityService.getAuthority(authId);
        if (StringUtils.isNotEmpty(auth.getUsrId())) {
            // 사용자 정보가 있는 경우 해당 사용자의 권한 그룹 기준으로 결재 권한자 선정
            createUserApprovalStep(approval, auth.getUsrId());
        } else {
            // 그룹 정보만 있는 경우
            createUserApprovalStep(approval, auth.getAuthGrpId());
        }
    }

    /**
     * 사용자가 속한 권한그룹 리스트에서의 결재를 위한 결재 리스트를 생성한다.
     *
     * @param approval 결재정보
     * @param reqUsrId 사용자 ID
     */
    private void createUserApprovalStep(VxUserApprovalEntity approval, String reqUsrId) {
        // User가 포함된 권한 그룹을 가져옴.
        List<VxAuthorityGroupEntity> groupList = authorityGroupService.getAvailableGroupsOfUser(reqUsrId);

        // 결재 권한그룹 정보가 추가된 경우 해당 그룹을 주입한다.
        if (CollectionUtils.isNotEmpty(approval.getAuthorityGrpApprovalList())) {
            // These added entities carry only an id, so their apvNecYn is null, and
            // getApprovalGroupListForGroup expands them through their approval steps instead of
            // returning them as they are.
            for (VxAuthorityGroupApprovalEntity grp : approval.getAuthorityGrpApprovalList()) {
                groupList.add(VxAuthorityGroupEntity.builder()
                        .authGrpId(grp.getAuthGrpId())
                        .build());
            }
        }

        // 실제 결제를 위한 결재 스탭을 만든다.
        createUserApprovalStepInternal(approval, groupList);
    }

    /**
     * The fixed-size list from Arrays.asList is fine here, because the internal method only reads
     * it.
     */
    private void createUserApprovalStep(VxUserApprovalEntity approval, Integer authGroupId) {
        // 주어진 권한 그룹을 가져옴.
        List<VxAuthorityGroupEntity> groupList = Arrays.asList(authorityGroupService.getAuthorityGroup(authGroupId));
        // 실제 결제를 위한 결재 스탭을 만든다.
        createUserApprovalStepInternal(approval, groupList);
    }

    private void createUserApprovalStep(VxUserApprovalEntity approval, List<Integer> authGroupIdList) {
        // 주어진 권한 그룹들을 가져옴.
        List<VxAuthorityGroupEntity> groupList = authGroupIdList.stream().map(each -> authorityGroupService.getAuthorityGroup(each)).collect(Collectors.toList());
        // 실제 결제를 위한 결재 스탭을 만든다.
        createUserApprovalStepInternal(approval, groupList);
    }

    /**
     * 선정된 권한그룹 리스트에서의 결재를 위한 결재 리스트를 생성한다.
     *
     * @param approval  결재정보
     * @param groupList 결재그룹
     */
    private void createUserApprovalStepInternal(VxUserApprovalEntity approval, List<VxAuthorityGroupEntity> groupList) {
        // 각 권한그룹을 순회하면서 각 권한그룹의 승인그룹을 가져와 중복 없이 모은다.
        Set<Integer> stepGroupSet = new HashSet<>();
        // Expansion goes one level deep: approver groups found through steps are not expanded
        // again.
        List<VxAuthorityGroupEntity> apvGroupList = getApprovalGroupListForGroup(groupList);
        // Authority Group List -> Approval Group List
        apvGroupList.forEach(each -> {
            // The HashSet removes duplicates, so an approver group reached from several input
            // groups gets a single step.
            stepGroupSet.add(each.getAuthGrpId());
        });
        // 사용 중인 결재권한 그룹은 필수로 포함되어야 한다.
        authorityGroupService.getAuthorityGroups(VxAuthorityGroupEntity.Criteria.builder().apvGrpYn("Y").build()).forEach(authGroup -> {
            // Approval-authority groups are kept only when useYn is exactly "Y", and they are
            // added to every approval whatever the input groups were.
            if ("Y".equals(authGroup.getUseYn())) {
                stepGroupSet.add(authGroup.getAuthGrpId());
            }
        });

        // Step numbers follow the HashSet's iteration order, not the order in which groups were
        // found. Example: ids {30, 7} get numbers 1 and 2 in whatever order the set yields them.
        // An empty set inserts nothing.
        int stepNo = 0;

        for (Integer stepAuthGrpId : stepGroupSet) {
            stepNo++;
            // One insert per group id; the mapper is fetched from VxMapperManager on each pass.
            VxMapperManager.get(VxUserApprovalStepMapper.class).insert(of(approval, stepAuthGrpId, stepNo));
        }

    }

    /**
     * Flattens the per-group results without removing duplicates; the caller's set handles that.
     */
    private List<VxAuthorityGroupEntity> getApprovalGroupListForGroup(List<VxAuthorityGroupEntity> authGroupList) {
        List<VxAuthorityGroupEntity> apvGroupList = authGroupList.stream().map(each -> {
            return getApprovalGroupListForGroup(each);
        }).flatMap(each -> each.stream()).collect(Collectors.toList());
        return apvGroupList;
    }

    private List<VxAuthorityGroupEntity> getApprovalGroupListForGroup(VxAuthorityGroupEntity authGroup) {
        // Only the exact value "N" returns the group itself. Null or any other value expands
        // through the step service, and a group with no steps contributes nothing.
        if (StringUtils.equals(authGroup.getApvNecYn(), "N")) {
            return Arrays.asList(authGroup);
        } else {
            // 해당 그룹이 결재 필요인 경우
            List<VxAuthorityGroupEntity> arrayList = new ArrayList<>();
            // 선정된 권한의 그룹에 설정된 승인그룹 스텝 리스트를 가져옴.
            List<VxAuthorityGroupApprovalStepEntity> stepList = authorityGroupApprovalStepService.getAuthGrpApvStps(authGroup.getAuthGrpId());
            // 주어진 승인그룹리스트에서 각각에 대한 승인그룹을 다시 조회한다.
            stepList.stream().map(innerEach -> innerEach.getApvAuthGrpId())
                    .map(innerEach -> authorityGroupService.getAuthorityGroup(innerEach))
                    .forEach(innerEach -> arrayList.add(innerEach));
            return arrayList;
        }
    }

    /**
     * The step number comes from the caller's loop, and the step, process and status codes are
     * fixed at "01". The approver user and opinion start null. Registration and update fields both
     * copy the approval's regUsrId and regUsrIp, with times from two separate now() calls.
     */
    private VxUserApprovalStepEntity of(VxUserApprovalEntity approval, Integer apvAuthGrpId, int index) {
        VxUserApprovalStepEntity userApprovalStep = new VxUserApprovalStepEntity();
        userApprovalStep.setUsrApvId(approval.getUsrApvId());
        userApprovalStep.setStepNo(index);
        userApprovalStep.setStepDvCd("01");
        userApprovalStep.setApvAuthGrpId(apvAuthGrpId);
        userApprovalStep.setApvUsrId(null);
        userApprovalStep.setApvPrcDvCd("01");
        userApprovalStep.setApvSttCd("01");
        userApprovalStep.setApvOpnCont(null);
        userApprovalStep.setRegDttm(LocalDateTime.now());
        userApprovalStep.setRegUsrId(approval.getRegUsrId());
        userApprovalStep.setRegUsrIp(approval.getRegUsrIp());
        userApprovalStep.setUpdDttm(LocalDateTime.now());
        userApprovalStep.setUpdUsrId(approval.getRegUsrId());
        userApprovalStep.setUpdUsrIp(approval.getRegUsrIp());
        return userApprovalStep;
    }

}
