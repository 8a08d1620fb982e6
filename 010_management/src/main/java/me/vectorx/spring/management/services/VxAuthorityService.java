/*
 * Declares the service contract for authorities. It covers lookup by authority id, group id or
 * user id, Spring-style granted authorities for a user, approval checks per system and menu, and
 * adding authorities.
 */
package me.vectorx.spring.management.services;

import java.util.List;

import me.vectorx.spring.management.authentication.VxManagementGrantedAuthority;
import me.vectorx.spring.management.models.VxAuthorityEntity;
import me.vectorx.spring.management.services.base.VxManagementService;

public interface VxAuthorityService extends VxManagementService {
    VxAuthorityEntity getAuthority(final Integer authorityId);

    /**
     * Returns VxManagementGrantedAuthority items rather than VxAuthorityEntity, for use where
     * granted authorities are expected.
     */
    List<VxManagementGrantedAuthority> getAllUserAuthorites(final String usrId);

    VxAuthorityEntity getDetailByAuthGrpId(final Integer mnuAuthGrpId);

    VxAuthorityEntity getDetailByUsrId(final String usrId);

    boolean hasApprovalAuthority(String usrId, String sysCd, String mnuId);

    VxAuthorityEntity addAuthority(final VxAuthorityEntity authority);

    /**
     * Declared beside addAuthority with the same parameter and return types; the name ties the
     * insert to the entity not yet being present.
     */
    VxAuthorityEntity addIfNotExists(final VxAuthorityEntity authority);
    int removeUserAuthority(final String usrId);

    /**
     * The default does nothing and returns 0. History is written only by an implementation that
     * overrides it; isAddUser tells the add case from the remove case.
     */
    default int addHistoryForGroupUser(final Integer authGrpId, final String usrId, final boolean isAddUser) {
        return 0;
    }
}
