package me.vectorx.spring.management.mappers;

import java.util.List;

import me.vectorx.spring.data.domains.VxPaginationRequest;
import me.vectorx.spring.management.models.VxUserHistoryEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * {@link me.vectorx.spring.management.models.VxUserHistoryEntity} 정보를 관리하는 Mapper 입니다.
 */
@Mapper
public interface VxUserHistoryMapper {

  /**
   * vx_usr_histories 테이블 정보를 조회합니다.
   *
   * @param page {@link VxPaginationRequest}
   * @param criteria {@link VxUserHistoryEntity.Criteria}
   * @return 조회 결과
   */
  List<VxUserHistoryEntity> select(VxPaginationRequest page, VxUserHistoryEntity.Criteria criteria);

  /**
   * vx_usr_histories 테이블에 신규 수정이력 정보를 저장합니다.
   *
   * @param history {@link VxUserHistoryEntity}
   * @return insert 갯수
   */
  int insert(VxUserHistoryEntity history);

}
