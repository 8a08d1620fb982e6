/*
 * Declares the password policy operations on a user account.
 */
package me.vectorx.spring.management.services;

import org.springframework.lang.Nullable;

public interface VxUserAccountPolicyService {
    void updatePassword(final String usrId, @Nullable final String password, final boolean isReset, final boolean isFormAdmin, @Nullable String cretUsrId);
    void resetPassword(final String usrId, final String password, final int expiration);
    boolean checkPassword(final String usrId, final String password);
}
