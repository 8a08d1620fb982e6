/*
 * MyBatis mapper for VxMenuFunctionEntity rows under a String menu id: a criteria search,
 * single-row inserts, and deleteAll by menuId.
 */
package me.vectorx.spring.management.mappers;

import java.util.List;

import me.vectorx.spring.management.models.VxMenuFunctionEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface VxMenuFunctionMapper {
    List<VxMenuFunctionEntity> select(VxMenuFunctionEntity.Criteria criteria);

    int insert(VxMenuFunctionEntity entity);

    int deleteAll(String menuId);
}
