/*
 * MyBatis mapper for VxIfsEntity rows identified by the ifsId and ifsCfgSeq pair, with a criteria
 * search, insert, update and delete.
 */
package me.vectorx.spring.management.mappers;

import java.util.List;

import me.vectorx.spring.management.models.VxIfsEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface VxIfsMapper {
    List<VxIfsEntity> select(VxIfsEntity.Criteria criteria);

    int insert(VxIfsEntity entity);

    int update(VxIfsEntity entity);

    int delete(String ifsId, String ifsCfgSeq);
}
