/*
 * MyBatis mapper for VxAuthorityEntity rows: selectKey, a criteria search, a lookup by user,
 * insert, update, and deleteUser keyed by user id.
 */
package me.vectorx.spring.management.mappers;

import java.util.List;

import me.vectorx.spring.management.models.VxAuthorityEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface VxAuthorityMapper {
    /**
     * Primitive int return: a null result makes MyBatis throw a BindingException.
     */
    int selectKey();

    List<VxAuthorityEntity> select(VxAuthorityEntity.Criteria criteria);

    List<VxAuthorityEntity> selectByUser(String userId, String authDvCd);

    int insert(VxAuthorityEntity entity);

    int update(VxAuthorityEntity entity);

    int deleteUser(String userId);
}
