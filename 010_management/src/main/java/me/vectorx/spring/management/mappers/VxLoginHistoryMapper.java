/*
 * MyBatis mapper for VxLoginHistoryEntity rows: selectKey, insert and update, a paged history
 * search, and three unpaged criteria queries that return lists of the same entity type.
 */
package me.vectorx.spring.management.mappers;

import java.util.List;

import me.vectorx.spring.data.domains.VxPaginationRequest;
import me.vectorx.spring.management.models.VxLoginHistoryEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface VxLoginHistoryMapper {
    /**
     * Primitive int return: a null result makes MyBatis throw a BindingException.
     */
    int selectKey();

    List<VxLoginHistoryEntity> select(VxPaginationRequest paginationRequest, VxLoginHistoryEntity.Criteria criteria);

    /**
     * selectCurrentAcc, selectAccCnt and selectLoginCntPerHour take only the criteria, with no
     * pagination, so they return every matching row.
     */
    List<VxLoginHistoryEntity> selectCurrentAcc(VxLoginHistoryEntity.Criteria criteria);

    List<VxLoginHistoryEntity> selectAccCnt(VxLoginHistoryEntity.Criteria criteria);

    List<VxLoginHistoryEntity> selectLoginCntPerHour(VxLoginHistoryEntity.Criteria criteria);

    int insert(VxLoginHistoryEntity entity);

    int update(VxLoginHistoryEntity entity);
}
