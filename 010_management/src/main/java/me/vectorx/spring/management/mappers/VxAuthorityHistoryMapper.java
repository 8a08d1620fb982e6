/*
 * MyBatis mapper that writes VxAuthorityHistoryEntity rows; selectKey returns a boxed Integer, so
 * an empty result gives null.
 */
package me.vectorx.spring.management.mappers;

import me.vectorx.spring.management.models.VxAuthorityHistoryEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface VxAuthorityHistoryMapper {
    Integer selectKey();

    int insert(VxAuthorityHistoryEntity entity);
}
