/*
 * MyBatis mapper for VxIfsChannelEntity rows; deleteAll is keyed by the ifsId and ifsCfgSeq pair
 * that VxIfsMapper and VxIfsKeyMapper also use.
 */
package me.vectorx.spring.management.mappers;

import java.util.List;

import me.vectorx.spring.management.models.VxIfsChannelEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface VxIfsChannelMapper {
    List<VxIfsChannelEntity> select(VxIfsChannelEntity.Criteria criteria);

    int insert(VxIfsChannelEntity entity);

    int deleteAll(String ifsId, String ifsCfgSeq);
}
