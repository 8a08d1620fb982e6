/*
 * Declares the service contract for posts, addressed by a String postGrpId plus an Integer postId.
 */
package me.vectorx.spring.management.services;

import java.util.List;

import me.vectorx.spring.management.models.VxPostEntity;
import me.vectorx.spring.management.services.base.VxManagementService;

public interface VxPostService extends VxManagementService {
    List<VxPostEntity> getPosts(final VxPostEntity.Criteria criteria);

    /**
     * Lookup and removal need both ids, while addViewCnt takes only postId.
     */
    VxPostEntity getPost(final String postGrpId, final Integer postId);

    int addPost(final VxPostEntity post);

    int updatePost(final VxPostEntity post);

    int removePost(final String postGrpId, final Integer postId);

    int addViewCnt(final Integer postId);
}
