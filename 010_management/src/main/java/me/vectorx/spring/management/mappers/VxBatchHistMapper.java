/*
 * MyBatis mapper for VxBatchHistEntity rows: a paged criteria search, a single-row read by String
 * id, insert and update.
 */
package me.vectorx.spring.management.mappers;

import me.vectorx.spring.data.domains.VxPaginationList;
import me.vectorx.spring.data.domains.VxPaginationRequest;
import me.vectorx.spring.management.models.VxBatchHistEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface VxBatchHistMapper {
    /**
     * Unlike the other paged mappers, this select returns VxPaginationList, not a plain List.
     */
    VxPaginationList<VxBatchHistEntity> select(VxPaginationRequest request, VxBatchHistEntity.Criteria criteria);

    /**
     * Returns null when no row has this id.
     */
    VxBatchHistEntity selectOne(String id);

    int insert(VxBatchHistEntity entity);

    int update(VxBatchHistEntity entity);
}
