/*
 * MyBatis mapper for VxMenuFunctionAuthorityEntity rows under an authority id, with a criteria
 * search, single and bulk inserts, and deleteAll by authId.
 */
package me.vectorx.spring.management.mappers;

import java.util.List;

import me.vectorx.spring.management.models.VxMenuFunctionAuthorityEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface VxMenuFunctionAuthorityMapper {
    List<VxMenuFunctionAuthorityEntity> select(VxMenuFunctionAuthorityEntity.Criteria criteria);

    int insert(VxMenuFunctionAuthorityEntity entity);

    /**
     * The list goes in as one collection argument, which the SQL reaches under MyBatis's
     * collection names.
     */
    int insertBulk(List<VxMenuFunctionAuthorityEntity> entities);

    int deleteAll(Integer authId);
}
