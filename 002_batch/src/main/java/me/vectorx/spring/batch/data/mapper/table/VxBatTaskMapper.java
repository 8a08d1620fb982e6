/*
 * MyBatis mapper for VxBatTask rows keyed by a String taskId. It provides count, delete, insert,
 * select and update, each done either by primary key or through criteria in a VxBatTaskExample.
 */
package me.vectorx.spring.batch.data.mapper.table;

import java.util.List;

import me.vectorx.spring.batch.data.mapper.table.model.VxBatTask;
import me.vectorx.spring.batch.data.mapper.table.model.VxBatTaskExample;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface VxBatTaskMapper {
    long countByExample(VxBatTaskExample example);

    int deleteByExample(VxBatTaskExample example);

    /**
     * Removes the row with this taskId and returns how many rows were deleted.
     */
    int deleteByPrimaryKey(String taskId);

    int insert(VxBatTask record);

    int insertSelective(VxBatTask record);

    List<VxBatTask> selectByExample(VxBatTaskExample example);

    VxBatTask selectByPrimaryKey(String taskId);

    int updateByExampleSelective(@Param("record") VxBatTask record, @Param("example") VxBatTaskExample example);

    int updateByExample(@Param("record") VxBatTask record, @Param("example") VxBatTaskExample example);

    int updateByPrimaryKeySelective(VxBatTask record);

    int updateByPrimaryKey(VxBatTask record);
}
