/*
 * Declares the service contract for interface request control entries. It does not extend
 * VxManagementService, unlike most services here.
 */
package me.vectorx.spring.management.services;

import java.util.List;

import me.vectorx.spring.management.models.VxInterfaceRequestControlEntity;

public interface VxInterfaceRequestControlService {
    List<VxInterfaceRequestControlEntity> find(final VxInterfaceRequestControlEntity.Criteria criteria);
    VxInterfaceRequestControlEntity findById(final Integer reqCtrlId);
    /**
     * Returns an Integer id, separate from add, which itself returns an int.
     */
    Integer generateNewId();
    int add(final VxInterfaceRequestControlEntity requestControl);
    int edit(final VxInterfaceRequestControlEntity requestControl);
    int remove(final Integer reqCntrId);
}
