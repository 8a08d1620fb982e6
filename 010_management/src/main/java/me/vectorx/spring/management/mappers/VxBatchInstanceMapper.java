/*
 * MyBatis mapper for VxBatchInstanceEntity rows under a String batch id: a criteria select,
 * single-row inserts and deleteAll by batchId.
 */
package me.vectorx.spring.management.mappers;

import java.util.List;

import me.vectorx.spring.management.models.VxBatchInstanceEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface VxBatchInstanceMapper {
    List<VxBatchInstanceEntity> select(VxBatchInstanceEntity.Criteria criteria);
    int insert(VxBatchInstanceEntity entity);

    int deleteAll(String batchId);
}
