/*
 * MyBatis mapper for VxAuthorityGroupUserRequestTargetGroupEntity rows, read and cleared by
 * apprId, read by userId through selectOfUser, and inserted one at a time.
 */
package me.vectorx.spring.management.mappers;

import java.util.List;

import me.vectorx.spring.management.models.VxAuthorityGroupUserRequestTargetGroupEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface VxAuthorityGroupUserRequestTargetGroupMapper {
    List<VxAuthorityGroupUserRequestTargetGroupEntity> select(Integer apprId);

    List<VxAuthorityGroupUserRequestTargetGroupEntity> selectOfUser(String userId);

    int insert(VxAuthorityGroupUserRequestTargetGroupEntity entity);

    int deleteAll(Integer apprId);
}
