/*
 * MyBatis mapper for VxBatchEntity rows keyed by a String id, offering a criteria search, insert,
 * update and delete.
 */
package me.vectorx.spring.management.mappers;

import java.util.List;

import me.vectorx.spring.management.models.VxBatchEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface VxBatchMapper {
    List<VxBatchEntity> select(VxBatchEntity.Criteria criteria);

    int insert(VxBatchEntity entity);

    int update(VxBatchEntity entity);

    int delete(String id);
}
