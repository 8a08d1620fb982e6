/*
 * MyBatis binds these methods by name to mapped statements over VxAppSttEntity rows. The write
 * methods return the affected row count, and select filters by a Criteria object that the caller
 * fills in.
 */
package me.vectorx.spring.management.mappers;

import java.util.List;

import me.vectorx.spring.management.models.VxAppSttEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface VxAppSttMapper {
    List<VxAppSttEntity> select(VxAppSttEntity.Criteria criteria);

    int insert(VxAppSttEntity entity);

    int update(VxAppSttEntity entity);

    int delete(Integer appId);

    /**
     * Returns a single entity, so the mapped statement must match at most one row; more rows make
     * MyBatis throw TooManyResultsException, and no row gives null.
     */
    VxAppSttEntity selectPmYnApi(VxAppSttEntity entity);

    /**
     * The return type is primitive int, so if the statement yields no value MyBatis throws a
     * BindingException instead of returning null.
     */
    int selectKey();
}
