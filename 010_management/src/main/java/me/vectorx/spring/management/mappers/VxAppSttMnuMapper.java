/*
 * MyBatis mapper for VxAppSttMnuEntity rows: a criteria search, single-row inserts, and deleteAll
 * keyed by an Integer app id, with no per-row update or delete.
 */
package me.vectorx.spring.management.mappers;

import java.util.List;

import me.vectorx.spring.management.models.VxAppSttMnuEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface VxAppSttMnuMapper {
    List<VxAppSttMnuEntity> select(VxAppSttMnuEntity.Criteria criteria);

    int insert(VxAppSttMnuEntity entity);

    int deleteAll(Integer appId);
}
