/*
 * MyBatis mapper for VxFileGroupEntity rows: a criteria search, insert, update, and delete keyed
 * by a String named type.
 */
package me.vectorx.spring.management.mappers;

import java.util.List;

import me.vectorx.spring.management.models.VxFileGroupEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface VxFileGroupMapper {
    List<VxFileGroupEntity> select(VxFileGroupEntity.Criteria criteria);

    int insert(VxFileGroupEntity entity);

    int update(VxFileGroupEntity entity);

    int delete(String type);
}
