/*
 * MyBatis mapper whose select and deleteAll are both keyed by the pair usrApvId and authGrpId, and
 * whose insert adds one VxAuthorityGroupApprovalUserRequestTargetGroupEntity at a time.
 */
package me.vectorx.spring.management.mappers;

import java.util.List;

import me.vectorx.spring.management.models.VxAuthorityGroupApprovalUserRequestTargetGroupEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface VxAuthorityGroupApprovalUserRequestTargetGroupMapper {
    List<VxAuthorityGroupApprovalUserRequestTargetGroupEntity> select(Integer usrApvId, Integer authGrpId);

    int insert(VxAuthorityGroupApprovalUserRequestTargetGroupEntity entity);

    int deleteAll(Integer usrApvId, Integer authGrpId);
}
