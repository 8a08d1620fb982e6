/*
 * MyBatis mapper for VxMenuFunctionAccessHistoryEntity rows; selectKey returns a primitive int, so
 * a null result throws a BindingException.
 */
package me.vectorx.spring.management.mappers;

import me.vectorx.spring.management.models.VxMenuFunctionAccessHistoryEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface VxMenuFunctionAccessHistoryMapper {
    int selectKey();

    int insert(VxMenuFunctionAccessHistoryEntity entity);
}
