/*
 * MyBatis mapper for VxCodeEntity rows keyed by type and code. It has three code-group reads that
 * differ in their second String argument, plus a criteria search and writes.
 */
package me.vectorx.spring.management.mappers;

import java.util.List;

import me.vectorx.spring.management.models.VxCodeEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface VxCodeMapper {
    List<VxCodeEntity> selectCodeGroupList(String type, String parent);

    /**
     * The tables argument is a single String, so any list of tables must be encoded in that string
     * in the form the mapped SQL expects.
     */
    List<VxCodeEntity> selectCodeGroupListByTable(String type, String tables);

    List<VxCodeEntity> selectCodeGroupDepth(String type, String codeGroup);

    List<VxCodeEntity> select(VxCodeEntity.Criteria criteria);

    int insert(VxCodeEntity entity);

    int update(VxCodeEntity entity);

    /**
     * updateUseYn is a separate statement from update, so the two can write different columns of
     * the same entity.
     */
    int updateUseYn(VxCodeEntity entity);

    int delete(String type, String code);
}
