/*
 * MyBatis mapper that writes VxAuthorityGroupHistoryEntity rows; selectKey returns a boxed
 * Integer, so an empty result gives null, not an exception.
 */
package me.vectorx.spring.management.mappers;

import me.vectorx.spring.management.models.VxAuthorityGroupHistoryEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface VxAuthorityGroupHistoryMapper {
    Integer selectKey();

    int insert(VxAuthorityGroupHistoryEntity entity);
}
