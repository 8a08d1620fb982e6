/*
 * MyBatis mapper for VxAuthorityGroupUserEntity rows that link users to authority groups, read
 * either by group id or by user id.
 */
package me.vectorx.spring.management.mappers;

import java.util.List;

import me.vectorx.spring.management.models.VxAuthorityGroupUserEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface VxAuthorityGroupUserMapper {
    List<VxAuthorityGroupUserEntity> select(Integer authGrpId);

    int insert(VxAuthorityGroupUserEntity entity);

    /**
     * The three deletes differ by key: delete takes only authGrpId, deleteUser only userId, and
     * deleteGroupUser the pair.
     */
    int delete(Integer authGrpId);

    int deleteUser(String userId);

    int deleteGroupUser(Integer authGrpId, String userId);

    List<VxAuthorityGroupUserEntity> selectUser(String userId);
}
