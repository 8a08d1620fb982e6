/*
 * Post group service that passes queries and writes straight to the post group mapper inside
 * Spring transactions, returning the mapper's row counts for writes. A lookup by id keeps only the
 * first row, or returns null when there is none. Removal builds an entity with the delete flag set
 * to "Y", the current user key (or the configured default user name when there is none) and the
 * client IP, then hands it to the mapper's delete.
 */
package me.vectorx.spring.management.services.defaults;

import java.util.List;
import java.util.Optional;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;
import me.vectorx.spring.management.mappers.VxPostGroupMapper;
import me.vectorx.spring.management.models.VxPostGroupEntity;
import me.vectorx.spring.management.properties.VxManagementCoreProperties;
import me.vectorx.spring.management.services.VxPostGroupService;
import me.vectorx.spring.mvc.utils.VxWebUtils;
import me.vectorx.spring.security.authentication.VxAuthenticationManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public class VxDefaultPostGroupService implements VxPostGroupService {
    @Autowired
    private VxManagementCoreProperties appProperties;

    @Override
    public List<VxPostGroupEntity> getPostGroups() {
        // An empty criteria applies no filter of its own.
        return VxMapperManager.get(VxPostGroupMapper.class).select(VxPostGroupEntity.Criteria.builder().build());
    }

    @Override
    public VxPostGroupEntity getPostGroup(String postGrpId) {
        List<VxPostGroupEntity> postGroups = VxMapperManager.get(VxPostGroupMapper.class).select(VxPostGroupEntity.Criteria.builder().postGrpId(postGrpId).build());
        return postGroups.size() > 0 ? postGroups.get(0) : null;
    }

    @Override
    public int addPostGroup(VxPostGroupEntity postGroup) {
        return VxMapperManager.get(VxPostGroupMapper.class).insert(postGroup);
    }

    @Override
    public int updatePostGroup(VxPostGroupEntity postGroup) {
        return VxMapperManager.get(VxPostGroupMapper.class).update(postGroup);
    }

    @Override
    public int removePostGroup(String postGrpId) {
        VxAuthenticationManager authenticationManager = VxApplicationContextProvider.getBean(VxAuthenticationManager.class);
        // Optional.ofNullable only replaces null, so an empty user key is kept as the updating
        // user.
        String usrId = Optional.ofNullable(authenticationManager.getUserKey()).orElse(appProperties.getDefaultUserName());

        return VxMapperManager.get(VxPostGroupMapper.class).delete(VxPostGroupEntity.builder().postGrpId(postGrpId).delYn("Y").updUsrId(usrId).updUsrIp(VxWebUtils.getClientIp()).build());
    }
}
