/*
 * MyBatis mapper for VxMenuAuthorityEntity rows under an authority id. It offers criteria and
 * user-based reads, accessible group and user lookups per menu, single and bulk inserts, and
 * deleteAll by authId.
 */
package me.vectorx.spring.management.mappers;

import java.util.List;

import me.vectorx.spring.management.models.VxMenuAuthorityEntity;
import me.vectorx.spring.management.models.VxMenuEntity;
import me.vectorx.spring.management.models.VxMenuFunctionEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface VxMenuAuthorityMapper {
    List<VxMenuAuthorityEntity> select(VxMenuAuthorityEntity.Criteria criteria);

    /**
     * Filters with the menu authority criteria but maps rows into VxMenuFunctionEntity.
     */
    List<VxMenuFunctionEntity> selectByUser(VxMenuAuthorityEntity.Criteria criteria);

    /**
     * selectAccessiableAuthGroups and selectAccessiableUsers take the same userId and menuId pair
     * and return the nested VxMenuEntity types AccessibleAuthGroup and AccessibleUser.
     */
    List<VxMenuEntity.AccessibleAuthGroup> selectAccessiableAuthGroups(String userId, String menuId);

    List<VxMenuEntity.AccessibleUser> selectAccessiableUsers(String userId, String menuId);

    int insert(VxMenuAuthorityEntity entity);

    /**
     * The list is passed as a single collection argument, which the mapped SQL reaches under
     * MyBatis's collection names.
     */
    int insertBulk(List<VxMenuAuthorityEntity> entities);

    int deleteAll(Integer authId);

    /**
     * selectMnuAuthList and selectMnuAuthListWithMnuNm are both keyed by authId and return the
     * same type, so they differ only in their mapped SQL.
     */
    List<VxMenuAuthorityEntity> selectMnuAuthList(Integer authId);

    List<VxMenuAuthorityEntity> selectMnuAuthListWithMnuNm(Integer authId);
}
