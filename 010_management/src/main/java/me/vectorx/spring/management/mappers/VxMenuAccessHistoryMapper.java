/*
 * MyBatis mapper for VxMenuAccessHistoryEntity rows, with a paged criteria search, an int
 * selectKey and an insert.
 */
package me.vectorx.spring.management.mappers;

import java.util.List;

import me.vectorx.spring.data.domains.VxPaginationRequest;
import me.vectorx.spring.management.models.VxMenuAccessHistoryEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface VxMenuAccessHistoryMapper {
    List<VxMenuAccessHistoryEntity> select(VxPaginationRequest paginationRequest, VxMenuAccessHistoryEntity.Criteria criteria);

    /**
     * Primitive int return: a null result makes MyBatis throw a BindingException.
     */
    int selectKey();

    int insert(VxMenuAccessHistoryEntity entity);
}
