package me.vectorx.spring.management.mappers;

import me.vectorx.spring.management.models.VxUserStatusApprovalEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * USR_STA_APV_001 테이블 정보를 관리하는 Mapper 입니다.
 */
@Mapper
public interface VxUserStatusApprovalMapper {

  /**
   * USR_STA_APV_001 테이블 사용자 신청/결재 상태 값을 조회합니다.
   *
   * @param usrPk 조회할 사용자 키
   * @return 조회 결과
   */
  VxUserStatusApprovalEntity select(Integer usrPk);

  /**
   * USR_STA_APV_001 테이블에 사용자 신청/결재 상태 값을 저장하거나 수정합니다.
   *
   * @param sap {@link VxUserStatusApprovalEntity}
   * @return insert 갯수
   */
  int insert(VxUserStatusApprovalEntity sap);

}
