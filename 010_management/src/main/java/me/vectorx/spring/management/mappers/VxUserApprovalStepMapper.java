package me.vectorx.spring.management.mappers;

import java.util.List;

import me.vectorx.spring.management.models.VxUserApprovalStepEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * {@link me.vectorx.spring.management.models.VxUserApprovalStepEntity} 정보를 관리하는 Mapper 입니다.
 */
@Mapper
public interface VxUserApprovalStepMapper {

  /**
   * USR_APV_STEP_001 테이블 정보를 조회합니다.
   * <p>해당 그룹에 소속된 사용자 정보를 함께 조회합니다.</p>
   *
   * @param grpId 조회할 그룹 ID
   * @return 조회 결과
   */
  List<VxUserApprovalStepEntity> select(Integer grpId);

  /**
   * USR_APV_STEP_001 테이블 정보를 조회합니다.
   *
   * @param criteria {@link VxUserApprovalStepEntity.Criteria}
   * @return 조회 결과
   */
  VxUserApprovalStepEntity selectOne(VxUserApprovalStepEntity.Criteria criteria);

  /**
   * USR_APV_STEP_001 테이블에 데이터를 저장합니다.
   *
   * @param step {@link VxUserApprovalStepEntity}
   * @return insert 갯수
   */
  int insert(VxUserApprovalStepEntity step);

  /**
   * USR_APV_STEP_001 테이블에 데이터를 수정합니다.
   *
   * @param step {@link VxUserApprovalStepEntity}
   * @return update 갯수
   */
  int update(VxUserApprovalStepEntity step);

  /**
   * USR_APV_STEP_001 테이블 데이터를 삭제합니다.
   *
   * @param step {@link VxUserApprovalStepEntity}
   * @return delete 갯수
   */
  int delete(VxUserApprovalStepEntity step);

}
