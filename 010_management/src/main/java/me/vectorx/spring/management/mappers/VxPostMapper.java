package me.vectorx.spring.management.mappers;

import java.util.List;

import me.vectorx.spring.management.models.VxPostEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * {@link me.vectorx.spring.management.models.VxPostEntity} 정보를 관리하는 Mapper 입니다.
 */
@Mapper
public interface VxPostMapper {

  /**
   * vx_posts 테이블 정보를 조회합니다.
   *
   * @param criteria {@link VxPostEntity.Criteria}
   * @return 조회 결과
   */
  List<VxPostEntity> select(VxPostEntity.Criteria criteria);

  /**
   * vx_posts 테이블에 정보를 등록하거나 수정합니다.
   *
   * @param vxPost {@link VxPostEntity}
   * @return insert, update 갯수
   */
  int insert(VxPostEntity vxPost);

  /**
   * vx_posts 테이블에 정보를 등록하거나 수정합니다.
   *
   * @param vxPost {@link VxPostEntity}
   * @return insert, update 갯수
   */
  int update(VxPostEntity vxPost);

  /**
   * vx_posts 테이블 데이터를 삭제합니다.
   *
   * @param type 삭제 유형
   * @param id vx_posts.id
   * @return delete 갯수
   */
  int delete(String type, Integer id);

  /**
   * vx_posts 게시물의 조회 수를 업데이트합니다.
   *
   * @param id vx_posts.id
   * @return update 갯수
   */
  int updateViewCnt(Integer id);

}
