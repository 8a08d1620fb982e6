package me.vectorx.spring.management.mappers;

import java.util.List;

import me.vectorx.spring.management.models.VxUserEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * 사용자(VECTORX_USR) 정보를 관리하는 Mapper 입니다.
 * 날짜 인자(nowDt, useEndDt, srtDt, endDt)는 yyyyMMdd 문자열입니다.
 */
@Mapper
public interface VxUserMapper {

    VxUserEntity select(String usrId);

    List<VxUserEntity> selects(VxUserEntity.Criteria criteria);

    /**
     * 권한 그룹이 없는 사용자를 조회합니다.
     */
    List<VxUserEntity> selectAuthGrpUsers(VxUserEntity.Criteria criteria);

    /**
     * 사용자 승인 id 로 사용자를 조회합니다.
     */
    VxUserEntity selectUserApvId(Integer usrApvId);

    /**
     * days 일 이상 로그인하지 않은 사용자를 조회합니다.
     */
    List<VxUserEntity> selectUnLoginUserList(Integer days);

    int insert(VxUserEntity user);

    int update(VxUserEntity user);

    int updatePrivate(VxUserEntity user);

    int updatePassword(VxUserEntity user);

    int updateSuccessLogin(VxUserEntity user);

    int updateFailLogin(VxUserEntity user);

    int updateFailLoginWithoutCnt(VxUserEntity user);

    int delete(String usrId);

    int updateUnlock(String usrId, String nowDt, String useEndDt, String updUsrId, String updUsrIp);

    int updateResetExpire(String usrId, String nowDt, String useEndDt, String updUsrId, String updUsrIp);

    int updateResetPassword(String usrId, String pwd, String srtDt, String endDt, String updUsrId, String updUsrIp);

    int updateUsrApv(String usrId, Integer usrApvId, String updUsrId, String updUsrIp);

    int updateUsrStt(String usrId, String usrSttCd, String nowDt, String useEndDt, String updUsrId, String updUsrIp);

    int updateUsrApvCmpl(String usrId, String apvCmplYn, String nowDt, String useEndDt, String updUsrId, String updUsrIp);
}
