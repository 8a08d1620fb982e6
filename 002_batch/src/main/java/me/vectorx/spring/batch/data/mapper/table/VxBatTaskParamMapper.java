/*
 * MyBatis mapper for VxBatTaskParam rows identified by a composite VxBatTaskParamKey. Primary-key
 * delete and select take the key object, and primary-key updates take the whole record. Count,
 * delete, select and update can also filter rows through a VxBatTaskParamExample.
 */
package me.vectorx.spring.batch.data.mapper.table;

import java.util.List;

import me.vectorx.spring.batch.data.mapper.table.model.VxBatTaskParam;
import me.vectorx.spring.batch.data.mapper.table.model.VxBatTaskParamExample;
import me.vectorx.spring.batch.data.mapper.table.model.VxBatTaskParamKey;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface VxBatTaskParamMapper {
    long countByExample(VxBatTaskParamExample example);

    int deleteByExample(VxBatTaskParamExample example);

    /**
     * The composite key object holds all primary-key columns for the lookup.
     */
    int deleteByPrimaryKey(VxBatTaskParamKey key);

    int insert(VxBatTaskParam record);

    int insertSelective(VxBatTaskParam record);

    List<VxBatTaskParam> selectByExample(VxBatTaskParamExample example);

    VxBatTaskParam selectByPrimaryKey(VxBatTaskParamKey key);

    /**
     * Named parameters let the statement read record values and example criteria separately.
     */
    int updateByExampleSelective(@Param("record") VxBatTaskParam record, @Param("example") VxBatTaskParamExample example);

    int updateByExample(@Param("record") VxBatTaskParam record, @Param("example") VxBatTaskParamExample example);

    int updateByPrimaryKeySelective(VxBatTaskParam record);

    int updateByPrimaryKey(VxBatTaskParam record);
}
