/*
 * Declares the service contract for VxAppSttEntity records: a criteria-filtered list, plus lookup
 * and removal by the Integer appSeq key, with add and update each returning an entity.
 */
package me.vectorx.spring.management.services;

import java.util.List;

import me.vectorx.spring.management.models.VxAppSttEntity;
import me.vectorx.spring.management.services.base.VxManagementService;

public interface VxAppSttService extends VxManagementService {
    List<VxAppSttEntity> getAppStts(final VxAppSttEntity.Criteria criteria);

    VxAppSttEntity getAppStt(final Integer appSeq);

    VxAppSttEntity addAppStt(final VxAppSttEntity appStt);

    VxAppSttEntity updateAppStt(final VxAppSttEntity appStt);

    VxAppSttEntity removeAppStt(final Integer appSeq);

    /**
     * Takes a whole entity rather than a key or criteria, and hands back a VxAppSttEntity.
     */
    VxAppSttEntity getAppPmSttApi(VxAppSttEntity app);
}
