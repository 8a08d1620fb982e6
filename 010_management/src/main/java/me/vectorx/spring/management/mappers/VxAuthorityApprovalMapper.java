/*
 * MyBatis mapper that inserts VxAuthorityApprovalEntity rows and reads one back by Integer id;
 * select returns null when no row matches.
 */
package me.vectorx.spring.management.mappers;

import me.vectorx.spring.management.models.VxAuthorityApprovalEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface VxAuthorityApprovalMapper {
    VxAuthorityApprovalEntity select(Integer id);

    int insert(VxAuthorityApprovalEntity entity);
}
