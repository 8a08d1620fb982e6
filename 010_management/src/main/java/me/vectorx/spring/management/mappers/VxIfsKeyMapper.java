/*
 * MyBatis mapper for VxIfsKeyEntity rows, searched by criteria, inserted one at a time, and
 * cleared by the ifsId and ifsCfgSeq pair.
 */
package me.vectorx.spring.management.mappers;

import java.util.List;

import me.vectorx.spring.management.models.VxIfsKeyEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface VxIfsKeyMapper {
    List<VxIfsKeyEntity> select(VxIfsKeyEntity.Criteria criteria);

    int insert(VxIfsKeyEntity entity);

    int deleteAll(String ifsId, String ifsCfgSeq);
}
