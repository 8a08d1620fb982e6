package me.vectorx.spring.management.mappers;

import java.util.List;

import me.vectorx.spring.management.models.VxAuthorityGroupApprovalStepEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * MyBatis mapper for VxAuthorityGroupApprovalStepEntity rows, which are searched by criteria and
 * written one row at a time.
 */
@Mapper
public interface VxAuthorityGroupApprovalStepMapper {
    List<VxAuthorityGroupApprovalStepEntity> select(VxAuthorityGroupApprovalStepEntity.Criteria criteria);

    int insert(VxAuthorityGroupApprovalStepEntity entity);

    int update(VxAuthorityGroupApprovalStepEntity entity);

    /**
     * delete is keyed by the id and no pair, while deleteAll takes only id. Both take primitive
     * ints, so passing a null Integer throws NullPointerException on unboxing before MyBatis runs.
     */
    int delete(int id, int no);

    int deleteAll(int id);
}
