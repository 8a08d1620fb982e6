/*
 * Declares how DBMS query history is recorded: one call supplies a key, another adds an entry.
 */
package me.vectorx.spring.management.services;

import me.vectorx.spring.management.models.VxSysDbmsQryHistEntity;
import me.vectorx.spring.management.services.base.VxManagementService;

public interface VxSysDbmsQryHistService extends VxManagementService {
    Integer getKey();

    int addQryHist(final VxSysDbmsQryHistEntity qryHist);
}
