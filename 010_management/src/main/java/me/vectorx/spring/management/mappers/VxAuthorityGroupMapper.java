/*
 * MyBatis mapper for VxAuthorityGroupEntity rows, covering a criteria search, a lookup by group
 * name and authDvCd, selectKey, insert and update.
 */
package me.vectorx.spring.management.mappers;

import java.util.List;

import me.vectorx.spring.management.models.VxAuthorityGroupEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface VxAuthorityGroupMapper {
    List<VxAuthorityGroupEntity> select(VxAuthorityGroupEntity.Criteria criteria);

    List<VxAuthorityGroupEntity> selectOfUser(String groupName, String authDvCd);

    /**
     * Primitive int return: a null result from the statement makes MyBatis throw a
     * BindingException.
     */
    int selectKey();

    int insert(VxAuthorityGroupEntity entity);

    int update(VxAuthorityGroupEntity entity);

    /**
     * Unlike most delete methods here, this one takes the whole entity, so the statement reads its
     * key fields from that object.
     */
    int delete(VxAuthorityGroupEntity entity);
}
