package me.vectorx.spring.management.mappers;

import me.vectorx.spring.management.models.VxSysDbmsQryHistEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * 시스템 DB 쿼리 수행 이력을 관리하는 Mapper 입니다.
 */
@Mapper
public interface VxSysDbmsQryHisMapper {

  /**
   * 시스템 DBMS 쿼리 수행 이력 Key를 채번합니다.
   * @return 채번된 Key
   */
  Integer selectKey();

  /**
   * 시스템 DBMS 쿼리 수행 이력 정보를 저장합니다.
   * @param qryHist {@link me.vectorx.spring.management.models.VxSysDbmsQryHistEntity}
   * @return insert 갯수
   */
  int insert(VxSysDbmsQryHistEntity qryHist);

}
