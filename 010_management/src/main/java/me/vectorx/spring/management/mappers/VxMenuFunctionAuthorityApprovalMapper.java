/*
 * MyBatis mapper for menu function authority approval rows, read by approval id and inserted one
 * at a time.
 */
package me.vectorx.spring.management.mappers;

import java.util.List;

import me.vectorx.spring.management.models.VxMenuFunctionAuthorityApprovalEntity;
import me.vectorx.spring.management.models.VxMenuFunctionAuthorityEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface VxMenuFunctionAuthorityApprovalMapper {
    List<VxMenuFunctionAuthorityApprovalEntity> select(Integer approvalId);
    /**
     * Uses the same approval id as select, but maps into VxMenuFunctionAuthorityEntity rather than
     * the approval entity.
     */
    List<VxMenuFunctionAuthorityEntity> selectWithMenu(Integer approvalId);

    int insert(VxMenuFunctionAuthorityApprovalEntity entity);
}
