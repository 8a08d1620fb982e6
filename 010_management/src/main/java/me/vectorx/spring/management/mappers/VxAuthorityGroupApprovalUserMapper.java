/*
 * MyBatis mapper for VxAuthorityGroupApprovalUserEntity rows: an insert, a list read by Integer
 * id, a delete by approval id, and a duplicate check.
 */
package me.vectorx.spring.management.mappers;

import java.util.List;

import me.vectorx.spring.management.models.VxAuthorityGroupApprovalUserEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface VxAuthorityGroupApprovalUserMapper {
    int insert(VxAuthorityGroupApprovalUserEntity entity);

    List<VxAuthorityGroupApprovalUserEntity> selects(Integer id);

    /**
     * Returns primitive int, so a null result from the statement makes MyBatis throw a
     * BindingException.
     */
    int selectExistsSameRequest(String usrId, String usrApvTyCd);

    int delete(Integer approvalId);
}
