/*
 * MyBatis mapper for VxIfsHistoryEntity rows, with a boxed selectKey, a paged criteria search, a
 * single-row read by seq, and three write statements.
 */
package me.vectorx.spring.management.mappers;

import java.util.List;

import me.vectorx.spring.data.domains.VxPaginationRequest;
import me.vectorx.spring.management.models.VxIfsHistoryEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface VxIfsHistoryMapper {
    Integer selectKey();

    List<VxIfsHistoryEntity> select(VxPaginationRequest paginationRequest, VxIfsHistoryEntity.Criteria criteria);

    /**
     * Returns null when no row has this seq.
     */
    VxIfsHistoryEntity selectOne(Integer seq);

    int insert(VxIfsHistoryEntity entity);

    /**
     * insertRequest and updateResponse are separate statements from insert, so each writes only
     * the columns its mapped SQL names.
     */
    int insertRequest(VxIfsHistoryEntity entity);

    int updateResponse(VxIfsHistoryEntity entity);
}
