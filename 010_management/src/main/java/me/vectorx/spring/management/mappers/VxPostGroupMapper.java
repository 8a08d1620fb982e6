package me.vectorx.spring.management.mappers;

import java.util.List;

import me.vectorx.spring.management.models.VxPostGroupEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * vx_post_groups 테이블 정보를 관리하는 Mapper 입니다.
 */
@Mapper
public interface VxPostGroupMapper {

  /**
   * vx_post_groups 테이블 정보를 조회합니다.
   *
   * @param criteria {@link VxPostGroupEntity.Criteria}
   * @return 조회 결과
   */
  List<VxPostGroupEntity> select(VxPostGroupEntity.Criteria criteria);

  /**
   * vx_post_groups 테이블에 정보를 등록하거나 수정합니다.
   *
   * @param postGroup {@link VxPostGroupEntity}
   * @return insert, update 갯수
   */
  int insert(VxPostGroupEntity postGroup);

  /**
   * vx_post_groups 테이블에 정보를 등록하거나 수정합니다.
   *
   * @param postGroup {@link VxPostGroupEntity}
   * @return insert, update 갯수
   */
  int update(VxPostGroupEntity postGroup);

  /**
   * vx_post_groups 테이블 데이터를 삭제합니다.
   *
   * @param postGroup {@link VxPostGroupEntity}
   * @return delete 갯수
   */
  int delete(VxPostGroupEntity postGroup);

}
