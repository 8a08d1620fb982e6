/*
 * MyBatis mapper with one insert for VxAuthorityGroupUserHistoryEntity rows that returns the
 * affected row count.
 */
package me.vectorx.spring.management.mappers;

import me.vectorx.spring.management.models.VxAuthorityGroupUserHistoryEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface VxAuthorityGroupUserHistoryMapper {
    int insert(VxAuthorityGroupUserHistoryEntity entity);
}
