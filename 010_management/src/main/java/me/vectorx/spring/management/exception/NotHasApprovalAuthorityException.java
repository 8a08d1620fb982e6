/*
 * Signals a missing approval authority; the enum's exception() builds it reflectively through its
 * single response-code constructor.
 */
package me.vectorx.spring.management.exception;

import me.vectorx.spring.core.exception.VxResponseCode;

public class NotHasApprovalAuthorityException extends VxManagementException {

    private static final long serialVersionUID = 1L;

    public NotHasApprovalAuthorityException(VxResponseCode<?> responseCode) {
        super(responseCode);
    }
}
