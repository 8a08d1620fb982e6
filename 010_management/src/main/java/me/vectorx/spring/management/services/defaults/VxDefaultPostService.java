/*
 * Post service that maps each call onto the post mapper inside Spring transactions, returning row
 * counts for writes. getPost loads the first post matching both the group id and the post id, then
 * attaches its group from the post group service, so a found post costs two queries. When nothing
 * matches, it returns null without looking up the group.
 */
package me.vectorx.spring.management.services.defaults;

import java.util.List;

import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;
import me.vectorx.spring.management.mappers.VxPostMapper;
import me.vectorx.spring.management.models.VxPostEntity;
import me.vectorx.spring.management.services.VxPostGroupService;
import me.vectorx.spring.management.services.VxPostService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public class VxDefaultPostService implements VxPostService {
    @Autowired
    private VxPostGroupService postGroupService;

    @Override
    public List<VxPostEntity> getPosts(VxPostEntity.Criteria criteria) {
        return VxMapperManager.get(VxPostMapper.class).select(criteria);
    }

    @Override
    public VxPostEntity getPost(String postGrpId, Integer postId) {
        List<VxPostEntity> posts = VxMapperManager.get(VxPostMapper.class).select(VxPostEntity.Criteria.builder().postGrpId(postGrpId).postId(postId).build());
        VxPostEntity postInfo = posts.size() > 0 ? posts.get(0) : null;
        if (postInfo != null) {
            postInfo.setPostGroup(postGroupService.getPostGroup(postGrpId));
        }

        return postInfo;
    }

    @Override
    public int addPost(VxPostEntity post) {
        return VxMapperManager.get(VxPostMapper.class).insert(post);
    }

    @Override
    public int updatePost(VxPostEntity post) {
        return VxMapperManager.get(VxPostMapper.class).update(post);
    }

    @Override
    public int removePost(String postGrpId, Integer postId) {
        // Deletion is keyed by both the group id and the post id.
        return VxMapperManager.get(VxPostMapper.class).delete(postGrpId, postId);
    }

    @Override
    public int addViewCnt(Integer postId) {
        // Unlike the other post operations, this one is keyed only by the post id.
        return VxMapperManager.get(VxPostMapper.class).updateViewCnt(postId);
    }
}
