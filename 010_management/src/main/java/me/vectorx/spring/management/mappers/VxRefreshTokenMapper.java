package me.vectorx.spring.management.mappers;

import java.util.List;

import me.vectorx.spring.management.models.VxRefreshTokenEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * vx_refresh_tokens 테이블 정보를 관리하는 Mapper 입니다.
 */
@Mapper
public interface VxRefreshTokenMapper {

  /**
   * vx_refresh_tokens 테이블 정보를 조회합니다.
   *
   * @param rtoken 조회할 rtoken 값
   * @return 조회 결과
   */
  VxRefreshTokenEntity selectByRtoken(String rtoken);

  /**
   * 토큰의 사용 횟수를 조회합니다.
   *
   * @param rtokens 조회할 rtoken 값 (array)
   * @return 조회 결과
   */
  List<VxRefreshTokenEntity> selectUseCnts(String[] rtokens);

  /**
   * vx_refresh_tokens 테이블에 신규 데이터를 추가합니다.
   *
   * @param token {@link VxRefreshTokenEntity}
   * @return insert 갯수
   */
  int insert(VxRefreshTokenEntity token);

  /**
   * 기존에 있던 refresh token 정보를 갱신합니다. (사용: EXP 연장)
   *
   * @param token {@link VxRefreshTokenEntity}
   * @return update 갯수
   */
  int update(VxRefreshTokenEntity token);

  /**
   * 기존에 있던 refresh token 정보를 갱신합니다. (사용: use_cnt)
   *
   * @param token {@link VxRefreshTokenEntity}
   * @return update 갯수
   */
  int updateUseCnt(VxRefreshTokenEntity token);

  /**
   * 기존에 있던 refresh token 정보의 중복을 갱신합니다. (사용: duplication)
   *
   * @return update 갯수
   */
  int updateDuplication(String currRtoken, Boolean duplication, String compareRtoken);

  /**
   * 기존에 있던 refresh token 정보를 갱신합니다. (사용: access token / EXP)
   *
   * @param token {@link VxRefreshTokenEntity}
   * @return update 갯수
   */
  int updatePayload(VxRefreshTokenEntity token);

  /**
   * 사용하지 않는 refresh token을 삭제합니다.
   *
   * @param atoken access token (해당 토큰의 refresh token 정보 삭제)
   * @return delete 갯수
   */
  int delete(String atoken);

  /**
   * 만료된 refresh token을 삭제합니다.
   *
   * @return delete 갯수
   */
  int deleteExpired();

}
