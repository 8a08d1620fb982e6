/*
 * MyBatis mapper for VxBatTaskExecParam rows with a composite key held in VxBatTaskExecParamKey.
 * Key-based delete and select take that key object, and key-based update takes the full record.
 * Other operations match rows through a VxBatTaskExecParamExample.
 */
package me.vectorx.spring.batch.data.mapper.table;

import java.util.List;

import me.vectorx.spring.batch.data.mapper.table.model.VxBatTaskExecParam;
import me.vectorx.spring.batch.data.mapper.table.model.VxBatTaskExecParamExample;
import me.vectorx.spring.batch.data.mapper.table.model.VxBatTaskExecParamKey;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface VxBatTaskExecParamMapper {
    long countByExample(VxBatTaskExecParamExample example);

    int deleteByExample(VxBatTaskExecParamExample example);

    /**
     * The key object carries every primary-key column, not a single id string.
     */
    int deleteByPrimaryKey(VxBatTaskExecParamKey key);

    int insert(VxBatTaskExecParam record);

    int insertSelective(VxBatTaskExecParam record);

    List<VxBatTaskExecParam> selectByExample(VxBatTaskExecParamExample example);

    /**
     * Returns one record for the composite key given.
     */
    VxBatTaskExecParam selectByPrimaryKey(VxBatTaskExecParamKey key);

    int updateByExampleSelective(@Param("record") VxBatTaskExecParam record, @Param("example") VxBatTaskExecParamExample example);

    int updateByExample(@Param("record") VxBatTaskExecParam record, @Param("example") VxBatTaskExecParamExample example);

    int updateByPrimaryKeySelective(VxBatTaskExecParam record);

    int updateByPrimaryKey(VxBatTaskExecParam record);
}
