/*
 * MyBatis mapper for VxBatWrkr rows keyed by a String wrkrId. It offers count, delete, insert,
 * select and update either by that primary key or by criteria set on a VxBatWrkrExample.
 */
package me.vectorx.spring.batch.data.mapper.table;

import java.util.List;

import me.vectorx.spring.batch.data.mapper.table.model.VxBatWrkr;
import me.vectorx.spring.batch.data.mapper.table.model.VxBatWrkrExample;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface VxBatWrkrMapper {
    long countByExample(VxBatWrkrExample example);

    int deleteByExample(VxBatWrkrExample example);

    int deleteByPrimaryKey(String wrkrId);

    int insert(VxBatWrkr record);

    int insertSelective(VxBatWrkr record);

    List<VxBatWrkr> selectByExample(VxBatWrkrExample example);

    /**
     * Looks up the single row for this wrkrId.
     */
    VxBatWrkr selectByPrimaryKey(String wrkrId);

    int updateByExampleSelective(@Param("record") VxBatWrkr record, @Param("example") VxBatWrkrExample example);

    int updateByExample(@Param("record") VxBatWrkr record, @Param("example") VxBatWrkrExample example);

    int updateByPrimaryKeySelective(VxBatWrkr record);

    int updateByPrimaryKey(VxBatWrkr record);
}
