package me.vectorx.spring.management.mappers;

import java.util.List;

import me.vectorx.spring.data.domains.VxPaginationRequest;
import me.vectorx.spring.management.models.VxPrivateInfoAccessHistoryEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * 시스템에서 사용하는 민감정보 접근 이력 정보를 관리하는 Mapper 입니다.
 */
@Mapper
public interface VxPrivateInfoAccessHistoryMapper {

  /**
   * 시스템에서 사용하는 민감정보 접근 이력 Key를 채번합니다.
   * @return 채번된 Key
   */
  int selectKey();

  /**
   * 시스템에서 사용하는 민감정보 접근 이력 정보를 조회합니다.
   *
   * @param page {@link VxPaginationRequest}
   * @param criteria {@link VxPrivateInfoAccessHistoryEntity.Criteria}
   * @return 조회 결과
   */
  List<VxPrivateInfoAccessHistoryEntity> select(VxPaginationRequest page,
      VxPrivateInfoAccessHistoryEntity.Criteria criteria);

  /**
   * 신규 시스템에서 사용하는 민감정보 접근 이력 정보를 저장합니다.
   *
   * @param accessHistory {@link VxPrivateInfoAccessHistoryEntity}
   * @return insert 갯수
   */
  int insert(VxPrivateInfoAccessHistoryEntity accessHistory);

}
