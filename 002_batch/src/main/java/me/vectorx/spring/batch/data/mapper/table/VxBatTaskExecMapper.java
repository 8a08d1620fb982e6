/*
 * MyBatis mapper for VxBatTaskExec rows keyed by a String taskExecId. It supports counting,
 * deleting, inserting, selecting and updating, each either by that key or by conditions built into
 * a VxBatTaskExecExample.
 */
package me.vectorx.spring.batch.data.mapper.table;

import java.util.List;

import me.vectorx.spring.batch.data.mapper.table.model.VxBatTaskExec;
import me.vectorx.spring.batch.data.mapper.table.model.VxBatTaskExecExample;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface VxBatTaskExecMapper {
    long countByExample(VxBatTaskExecExample example);

    /**
     * Deletes every row matching the example's conditions and returns the affected row count.
     */
    int deleteByExample(VxBatTaskExecExample example);

    int deleteByPrimaryKey(String taskExecId);

    int insert(VxBatTaskExec record);

    int insertSelective(VxBatTaskExec record);

    List<VxBatTaskExec> selectByExample(VxBatTaskExecExample example);

    VxBatTaskExec selectByPrimaryKey(String taskExecId);

    int updateByExampleSelective(@Param("record") VxBatTaskExec record, @Param("example") VxBatTaskExecExample example);

    int updateByExample(@Param("record") VxBatTaskExec record, @Param("example") VxBatTaskExecExample example);

    int updateByPrimaryKeySelective(VxBatTaskExec record);

    int updateByPrimaryKey(VxBatTaskExec record);
}
