/*
 * Adds the current back-office menu id to an interface history record when that id parses as an
 * integer.
 */
package me.vectorx.spring.management.bo.logging;

import me.vectorx.spring.management.bo.utils.VxManagementBoSupport;
import me.vectorx.spring.management.logging.intefaces.VxManagementInterfaceHistoryModifier;
import me.vectorx.spring.management.models.VxIfsHistoryEntity;

public class VxManagementBoInterfaceHistoryModifier implements VxManagementInterfaceHistoryModifier {
    @Override
    public void modify(VxIfsHistoryEntity history) {
        try {
            if (VxManagementBoSupport.getCurrentMenuId() != null) {
                // A value of "12" sets mnuId to 12. A value like "abc" throws
                // NumberFormatException, which is caught, so mnuId keeps its prior value.
                history.setMnuId(Integer.parseInt(VxManagementBoSupport.getCurrentMenuId()));
            }
        } catch (Exception e) {
            // menu id is optional; unusable values are ignored
        }
    }
}
