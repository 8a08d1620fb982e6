/*
 * MyBatis mapper that writes VxMenuFunctionAuthorityHistoryEntity rows. It has the same method set
 * as the menu authority history mapper: insert from an authority id, single and bulk updates, and
 * a clone from a source authority.
 */
package me.vectorx.spring.management.mappers;

import java.util.List;

import me.vectorx.spring.management.models.VxAuthorityEntity;
import me.vectorx.spring.management.models.VxMenuFunctionAuthorityHistoryEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface VxMenuFunctionAuthorityHistoryMapper {
    int insert(Integer authHistId, Integer authId);

    int update(VxMenuFunctionAuthorityHistoryEntity entity);

    /**
     * A lone List argument is exposed under MyBatis's collection names, such as list, for
     * iteration in the SQL.
     */
    int updateBulk(List<VxMenuFunctionAuthorityHistoryEntity> entities);

    int insertClone(@Param("authHistId") Integer authHistId, @Param("srcAuthority") VxAuthorityEntity srcAuthority, @Param("destAuthId") Integer destAuthId, @Param("workDvCd") String workDvCd);
}
