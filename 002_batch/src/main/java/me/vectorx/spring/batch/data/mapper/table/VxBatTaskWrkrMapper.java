/*
 * MyBatis mapper for VxBatTaskWrkr rows. It has no primary-key methods, so every delete, select
 * and update, as well as the count, works through a VxBatTaskWrkrExample, and inserts take a whole
 * record.
 */
package me.vectorx.spring.batch.data.mapper.table;

import java.util.List;

import me.vectorx.spring.batch.data.mapper.table.model.VxBatTaskWrkr;
import me.vectorx.spring.batch.data.mapper.table.model.VxBatTaskWrkrExample;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface VxBatTaskWrkrMapper {
    long countByExample(VxBatTaskWrkrExample example);

    int deleteByExample(VxBatTaskWrkrExample example);

    int insert(VxBatTaskWrkr record);

    int insertSelective(VxBatTaskWrkr record);

    List<VxBatTaskWrkr> selectByExample(VxBatTaskWrkrExample example);

    /**
     * Changes every row the example matches rather than one row by key.
     */
    int updateByExampleSelective(@Param("record") VxBatTaskWrkr record, @Param("example") VxBatTaskWrkrExample example);

    int updateByExample(@Param("record") VxBatTaskWrkr record, @Param("example") VxBatTaskWrkrExample example);
}
