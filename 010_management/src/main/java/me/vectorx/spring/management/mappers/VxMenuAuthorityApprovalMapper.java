/*
 * MyBatis mapper for menu authority approval rows, read by approval id and inserted one at a time.
 */
package me.vectorx.spring.management.mappers;

import java.util.List;

import me.vectorx.spring.management.models.VxMenuAuthorityApprovalEntity;
import me.vectorx.spring.management.models.VxMenuAuthorityEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface VxMenuAuthorityApprovalMapper {
    List<VxMenuAuthorityApprovalEntity> select(Integer approvalId);
    /**
     * Uses the same approval id as select, but maps into VxMenuAuthorityEntity rather than the
     * approval entity.
     */
    List<VxMenuAuthorityEntity> selectWithMenu(Integer approvalId);

    int insert(VxMenuAuthorityApprovalEntity entity);
}
