/*
 * MyBatis mapper for VxBatMngr rows keyed by a String mngrId. It offers count, delete, insert,
 * select and update either by primary key or by criteria held in a VxBatMngrExample.
 */
package me.vectorx.spring.batch.data.mapper.table;

import java.util.List;

import me.vectorx.spring.batch.data.mapper.table.model.VxBatMngr;
import me.vectorx.spring.batch.data.mapper.table.model.VxBatMngrExample;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface VxBatMngrMapper {
    long countByExample(VxBatMngrExample example);

    int deleteByExample(VxBatMngrExample example);

    int deleteByPrimaryKey(String mngrId);

    int insert(VxBatMngr record);

    int insertSelective(VxBatMngr record);

    List<VxBatMngr> selectByExample(VxBatMngrExample example);

    VxBatMngr selectByPrimaryKey(String mngrId);

    int updateByExampleSelective(@Param("record") VxBatMngr record, @Param("example") VxBatMngrExample example);

    int updateByExample(@Param("record") VxBatMngr record, @Param("example") VxBatMngrExample example);

    int updateByPrimaryKeySelective(VxBatMngr record);

    int updateByPrimaryKey(VxBatMngr record);
}
