/*
 * Read-only MyBatis mapper that returns VxAuthorityStatusEntity lists for history, current, period
 * and per-user authority views. Four queries are paged with VxPaginationRequest, and two are not
 * paged.
 */
package me.vectorx.spring.management.mappers;

import java.util.List;

import me.vectorx.spring.data.domains.VxPaginationRequest;
import me.vectorx.spring.management.models.VxAuthorityStatusEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface VxAuthorityStatusMapper {
    List<VxAuthorityStatusEntity> selectAuthGrpHist(VxPaginationRequest paginationRequest, VxAuthorityStatusEntity.Criteria criteria);

    List<VxAuthorityStatusEntity> selectAuthorityHistory(VxPaginationRequest paginationRequest, VxAuthorityStatusEntity.Criteria criteria);

    List<VxAuthorityStatusEntity> selectCurrentAuthority(VxPaginationRequest paginationRequest, VxAuthorityStatusEntity.Criteria criteria);

    List<VxAuthorityStatusEntity> selectPeriodAuthority(VxPaginationRequest paginationRequest, VxAuthorityStatusEntity.Criteria criteria);

    /**
     * Takes only the criteria, with no pagination request, so it returns every matching row in one
     * list.
     */
    List<VxAuthorityStatusEntity> selectUserAuthorityStatus(VxAuthorityStatusEntity.Criteria criteria);

    /**
     * Detail rows are looked up by a single Integer seq, and the result is a List, not one entity.
     */
    List<VxAuthorityStatusEntity> selectAuthorityHistoryDetail(Integer seq);
}
