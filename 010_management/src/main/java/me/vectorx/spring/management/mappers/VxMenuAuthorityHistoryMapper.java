/*
 * MyBatis mapper that writes VxMenuAuthorityHistoryEntity rows. It can insert rows from an
 * authority id, update them one at a time or as a list, or clone them from a source authority.
 */
package me.vectorx.spring.management.mappers;

import java.util.List;

import me.vectorx.spring.management.models.VxAuthorityEntity;
import me.vectorx.spring.management.models.VxMenuAuthorityHistoryEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface VxMenuAuthorityHistoryMapper {
    int insert(Integer authHistId, Integer authId);

    int update(VxMenuAuthorityHistoryEntity entity);

    /**
     * A lone List argument is exposed to the mapped SQL under the names MyBatis gives collections,
     * such as list, usually iterated with foreach.
     */
    int updateBulk(List<VxMenuAuthorityHistoryEntity> entities);

    int insertClone(@Param("authHistId") Integer authHistId, @Param("srcAuthority") VxAuthorityEntity srcAuthority, @Param("destAuthId") Integer destAuthId, @Param("workDvCd") String workDvCd);
}
