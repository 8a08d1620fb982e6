/*
 * MyBatis mapper for VxFileEntity rows held under a String group id with an Integer number inside
 * the group.
 */
package me.vectorx.spring.management.mappers;

import java.util.List;

import me.vectorx.spring.management.models.VxFileEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface VxFileMapper {
    /**
     * Returns a String, so it gives null when there is no value; the int-returning selectMaxNo
     * below throws a BindingException in that case.
     */
    String selectMaxId();

    int selectMaxNo(String groupId);

    List<VxFileEntity> select(VxFileEntity.Criteria criteria);

    String selectFilePath(String id, Integer no);

    int insert(VxFileEntity entity);

    int update(VxFileEntity entity);

    /**
     * delete targets one type and no pair, while deleteAll takes only id.
     */
    int delete(String type, Integer no);

    int deleteAll(String id);
}
