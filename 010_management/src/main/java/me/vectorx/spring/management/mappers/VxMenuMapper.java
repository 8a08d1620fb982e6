/*
 * MyBatis mapper for VxMenuEntity rows, with a boxed selectKey, single and criteria reads, guide
 * read and update, general and batch updates, and a delete that takes the whole entity.
 */
package me.vectorx.spring.management.mappers;

import java.util.List;

import me.vectorx.spring.management.models.VxMenuEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface VxMenuMapper {
    Integer selectKey();

    VxMenuEntity selectOne(@Param("mnuId") String id);

    List<VxMenuEntity> select(VxMenuEntity.Criteria criteria);

    VxMenuEntity selectGuide(String mnuId);

    int insert(VxMenuEntity entity);

    int update(VxMenuEntity entity);
    /**
     * updateBatch and updateGuide are separate statements from update, so each writes only the
     * columns its mapped SQL names.
     */
    int updateBatch(VxMenuEntity entity);

    int updateGuide(VxMenuEntity entity);

    int delete(VxMenuEntity entity);
}
