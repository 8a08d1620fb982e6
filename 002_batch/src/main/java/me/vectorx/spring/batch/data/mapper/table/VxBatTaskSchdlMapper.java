/*
 * MyBatis mapper for VxBatTaskSchdl rows with a composite VxBatTaskSchdlKey. Delete and select by
 * primary key take the key object, and updates by primary key take a full record. Example-based
 * count, delete, select and update go through a VxBatTaskSchdlExample.
 */
package me.vectorx.spring.batch.data.mapper.table;

import java.util.List;

import me.vectorx.spring.batch.data.mapper.table.model.VxBatTaskSchdl;
import me.vectorx.spring.batch.data.mapper.table.model.VxBatTaskSchdlExample;
import me.vectorx.spring.batch.data.mapper.table.model.VxBatTaskSchdlKey;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface VxBatTaskSchdlMapper {
    long countByExample(VxBatTaskSchdlExample example);

    int deleteByExample(VxBatTaskSchdlExample example);

    /**
     * Every primary-key column comes from the key object, not from a single id string.
     */
    int deleteByPrimaryKey(VxBatTaskSchdlKey key);

    int insert(VxBatTaskSchdl record);

    int insertSelective(VxBatTaskSchdl record);

    List<VxBatTaskSchdl> selectByExample(VxBatTaskSchdlExample example);

    VxBatTaskSchdl selectByPrimaryKey(VxBatTaskSchdlKey key);

    int updateByExampleSelective(@Param("record") VxBatTaskSchdl record, @Param("example") VxBatTaskSchdlExample example);

    int updateByExample(@Param("record") VxBatTaskSchdl record, @Param("example") VxBatTaskSchdlExample example);

    int updateByPrimaryKeySelective(VxBatTaskSchdl record);

    int updateByPrimaryKey(VxBatTaskSchdl record);
}
