/*
 * MyBatis mapper for VxAuthorityGroupApprovalEntity rows, read either by Integer id or through a
 * criteria object, and written by insert, by delete on id, or by updateTargetAuthGroupId.
 */
package me.vectorx.spring.management.mappers;

import java.util.List;

import me.vectorx.spring.management.models.VxAuthorityGroupApprovalEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface VxAuthorityGroupApprovalMapper {
    /**
     * Returns a List although it is keyed by a single id, so callers must handle zero or several
     * rows.
     */
    List<VxAuthorityGroupApprovalEntity> select(Integer id);

    /**
     * The filter is the nested type VxAuthorityGroupApprovalEntity.Creteria, spelled so in that
     * entity.
     */
    List<VxAuthorityGroupApprovalEntity> selectByGroup(VxAuthorityGroupApprovalEntity.Creteria criteria);

    int insert(VxAuthorityGroupApprovalEntity entity);

    int updateTargetAuthGroupId(VxAuthorityGroupApprovalEntity entity);

    int delete(Integer id);
}
