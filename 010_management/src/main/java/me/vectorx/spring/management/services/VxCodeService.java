/*
 * Declares the service contract for codes and code groups. Most lookups are scoped by a system
 * code together with a code id, parent code id or table name.
 */
package me.vectorx.spring.management.services;

import java.util.List;

import me.vectorx.spring.management.models.VxCodeEntity;
import me.vectorx.spring.management.services.base.VxManagementService;

public interface VxCodeService extends VxManagementService {
    /**
     * Lists the code groups under one parent code id within one system.
     */
    List<VxCodeEntity> getCodeGroups(final String sysCd, final String upCdId);

    List<VxCodeEntity> getCodeGroupsByTable(final String sysCd, final String tblNm);

    List<VxCodeEntity> getCodeGroupDepth(final String sysCd, final String cdId);

    List<VxCodeEntity> getCodes(final VxCodeEntity.Criteria criteria);

    /**
     * Varargs overload; a call with no group ids passes an empty array, not null.
     */
    List<VxCodeEntity> getCodes(final String... groupIds);

    /**
     * A single code is addressed by the pair sysCd and cdId, which removeCode also uses.
     */
    VxCodeEntity getCode(final String sysCd, final String cdId);

    int addCode(final VxCodeEntity code);

    int updateCode(final VxCodeEntity code);

    int removeCode(final String sysCd, final String cdId);
}
