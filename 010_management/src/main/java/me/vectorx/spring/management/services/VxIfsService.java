/*
 * Declares the service contract for interface definitions, addressed by the pair sysCd and ifsId.
 */
package me.vectorx.spring.management.services;

import java.util.List;

import me.vectorx.spring.management.models.VxIfsEntity;
import me.vectorx.spring.management.services.base.VxManagementService;

public interface VxIfsService extends VxManagementService {
    /**
     * Takes no criteria, unlike getIfses.
     */
    List<VxIfsEntity> getAllIfses();

    List<VxIfsEntity> getIfses(final VxIfsEntity.Criteria criteria);

    VxIfsEntity getIfs(final String sysCd, final String ifsId);

    int addIfs(final VxIfsEntity ifs);

    int updateIfs(final VxIfsEntity ifs);

    int removeIfs(final String sysCd, final String ifsId);
}
