/*
 * Reads and rewrites an authority group's approval steps through mappers obtained from
 * VxMapperManager. The lookup filters steps by group id, while the replacement deletes all of a
 * group's steps, then inserts one step per listed group in list order.
 */
package me.vectorx.spring.management.services.defaults;

import java.util.List;

import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;
import me.vectorx.spring.management.mappers.VxAuthorityGroupApprovalStepMapper;
import me.vectorx.spring.management.models.VxAuthorityGroupApprovalStepEntity;
import me.vectorx.spring.management.models.VxAuthorityGroupEntity;
import me.vectorx.spring.management.services.VxAuthorityGroupApprovalStepService;

/**
 * <h1>VxDefaultAuthorityGroupApprovalStepService</h1>
 *
 * <pre>
 *     권한그룹결재단계 서비스 기본 구현 클래스
 * </pre>
 */
public class VxDefaultAuthorityGroupApprovalStepService implements VxAuthorityGroupApprovalStepService {

    @Override
    public List<VxAuthorityGroupApprovalStepEntity> getAuthGrpApvStps(int authGrpId) {
        // The criteria hold only the group id, so the mapper returns just that group's steps.
        return VxMapperManager
            .get(VxAuthorityGroupApprovalStepMapper.class)
            .select(VxAuthorityGroupApprovalStepEntity.Criteria.builder()
                    .authGrpId(authGrpId)
                    .build());
    }

    @Override
    public void removeAndAdd(final int authGrpId, final List<VxAuthorityGroupEntity> authGrps) {

        VxMapperManager
            .get(VxAuthorityGroupApprovalStepMapper.class)
            .deleteAll(authGrpId);

        // A null or empty list leaves the group with no steps, because the delete above has
        // already run.
        if (authGrps != null) {
            int stepNo = 0;
            for(VxAuthorityGroupEntity authGrp : authGrps) {
                VxAuthorityGroupApprovalStepEntity authGrpApvStp = new VxAuthorityGroupApprovalStepEntity();
                authGrpApvStp.setAuthGrpId(authGrpId);
                // Step numbers start at 0 and follow list order: three groups give steps 0, 1 and
                // 2.
                authGrpApvStp.setStepNo(stepNo++);
                authGrpApvStp.setStepDvCd("01");
                // The listed group's id becomes the approver of this step.
                authGrpApvStp.setApvAuthGrpId(authGrp.getAuthGrpId());
                authGrpApvStp.setApvPrcDvCd("01");
                VxMapperManager
                    .get(VxAuthorityGroupApprovalStepMapper.class)
                    .insert(authGrpApvStp);
            }
        }
    }
}
