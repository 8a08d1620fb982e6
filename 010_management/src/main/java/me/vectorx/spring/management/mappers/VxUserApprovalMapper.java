package me.vectorx.spring.management.mappers;

import java.util.List;
import java.util.Map;

import me.vectorx.spring.management.models.VxUserApprovalEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * {@link me.vectorx.spring.management.models.VxUserApprovalEntity} 정보를 관리하는 Mapper 입니다.
 */
@Mapper
public interface VxUserApprovalMapper {

  /**
   * USR_APV_001 테이블 Key를 채번합니다.
   * @return 채번된 Key
   */
  Integer selectKey();

  /**
   * USR_APV_001 테이블 정보를 조회합니다.
   * <p>주로 Type/RefId 조건으로 사용합니다.</p>
   *
   * @param criteria {@link VxUserApprovalEntity.Criteria}
   * @return 조회 결과
   */
  List<VxUserApprovalEntity> select(VxUserApprovalEntity.Criteria criteria);

  /**
   * USR_APV_001 테이블에 새로운 결재 데이터를 담습니다.
   *
   * @param approval {@link VxUserApprovalEntity}
   * @return insert 갯수
   */
  int insert(VxUserApprovalEntity approval);

  /**
   * USR_APV_001 테이블 결재 데이터를 수정합니다.
   *
   * @param approval {@link VxUserApprovalEntity}
   * @return update 갯수
   */
  int update(VxUserApprovalEntity approval);

  /**
   * USR_APV_001 테이블에 등록된 결재에 참여하는 단계를 조회합니다. Step 테이블에 설정한 그룹 단위가 조회됩니다.
   *
   * @return 조회 결과
   */
  List<Integer> selectAuthGroupIdByUsrId(Map<String, Object> criteria);

  /**
   * USR_APV_001 테이블에 등록하려는 결재에 참여하는 단계를 조회합니다. Step 별 결재 설정한 그룹 단위가 조회됩니다.
   *
   * @return 조회 결과
   */
  List<Integer> selectApvAuthGroupIdByUsrId(Map<String, Object> criteria);

  /**
   * USR_APV_001 테이블에 등록할 결재 Step 별 결재 참여/규칙을 조회합니다.
   *
   * @return 조회 결과
   */
  List<Integer> selectApprovalAuthGroupIdByAuthGroupId(Map<String, Object> criteria);

}
