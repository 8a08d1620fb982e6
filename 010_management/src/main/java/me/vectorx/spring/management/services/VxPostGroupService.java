/*
 * Declares the service contract for post groups, keyed by a String postGrpId.
 */
package me.vectorx.spring.management.services;

import java.util.List;

import me.vectorx.spring.management.models.VxPostGroupEntity;
import me.vectorx.spring.management.services.base.VxManagementService;

public interface VxPostGroupService extends VxManagementService {
    List<VxPostGroupEntity> getPostGroups();

    VxPostGroupEntity getPostGroup(final String postGrpId);

    /**
     * Add, update and remove each return an int.
     */
    int addPostGroup(final VxPostGroupEntity postGroup);

    int updatePostGroup(final VxPostGroupEntity postGroup);

    int removePostGroup(final String postGrpId);
}
