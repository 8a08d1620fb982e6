package me.vectorx.spring.management.mappers;

import java.util.List;

import me.vectorx.spring.management.models.VxUserMenuEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * vx_usr_menus 테이블 정보를 관리하는 Mapper 입니다.
 */
@Mapper
public interface VxUserMenuMapper {

  /**
   * vx_usr_menus 테이블 정보를 조회합니다.
   *
   * @param criteria {@link VxUserMenuEntity.Criteria}
   * @return 조회 결과
   */
  List<VxUserMenuEntity> select(VxUserMenuEntity.Criteria criteria);

  /**
   * vx_usr_menus 테이블에서 조건에 맞는 데이터 갯수를 조회합니다.
   *
   * @param menu {@link VxUserMenuEntity}
   * @return 조회 결과 갯수
   */
  int selectCnt(VxUserMenuEntity menu);

  /**
   * vx_usr_menus 테이블에 데이터를 등록하거나 수정합니다.
   *
   * @param menu {@link VxUserMenuEntity}
   * @return insert, update 갯수
   */
  int insert(VxUserMenuEntity menu);

  /**
   * vx_usr_menus 테이블에 데이터를 수정합니다.
   *
   * @param menu {@link VxUserMenuEntity}
   * @return update 갯수
   */
  int update(VxUserMenuEntity menu);

  /**
   * 초기 제공되는 기본 메뉴인 경우, 원본 데이터와 맞지 않으면 기본 메뉴 설정을 초기화합니다.
   *
   * @param menu {@link VxUserMenuEntity}
   * @return update 갯수
   */
  int updateDefInitUserMenu(VxUserMenuEntity menu);

  /**
   * 사용자가 추가/수정한 메뉴 데이터에 대해 기본 메뉴 설정을 초기화합니다.
   *
   * @param menu {@link VxUserMenuEntity}
   * @return update 갯수
   */
  int updateDefUserMenu(VxUserMenuEntity menu);

  /**
   * vx_usr_menus 테이블 데이터를 삭제합니다.
   *
   * @param menu {@link VxUserMenuEntity}
   * @return delete 갯수
   */
  int delete(VxUserMenuEntity menu);

}
