/*
 * Read-only MyBatis mapper with one query, findAllEnabled, which takes no arguments and returns a
 * list of VxBatchManagerEntity.
 */
package me.vectorx.spring.management.mappers;

import java.util.List;

import me.vectorx.spring.management.models.VxBatchManagerEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface VxBatchManagerMapper {
    List<VxBatchManagerEntity> findAllEnabled();
}
