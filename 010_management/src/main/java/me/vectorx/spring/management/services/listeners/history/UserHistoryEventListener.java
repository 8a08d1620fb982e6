/*
 * Turns user-service events into user-history entries for the acting user. NEW, UPDATE and REMOVE
 * events map to the codes "I", "U" and "D". Events that carry a menu authority are skipped, and so
 * are all other event types.
 */
package me.vectorx.spring.management.services.listeners.history;

import me.vectorx.spring.management.services.VxUserHistoryService;
import me.vectorx.spring.management.services.listeners.VxUserServiceEventListener;
import me.vectorx.spring.management.services.listeners.approval.ApprovalEventListenerTemplate;

import org.springframework.beans.factory.annotation.Autowired;

public class UserHistoryEventListener extends ApprovalEventListenerTemplate implements VxUserServiceEventListener {

    @Autowired
    private VxUserHistoryService userHistoryService;

    /*
     * (non-Javadoc)
     * 
     * @see me.vectorx.spring.management.services.listeners.VxUserServiceEventListener#
     * listen(me.vectorx.spring.management.services.listeners.VxUserServiceEventListener.
     * UserEventArg)
     */
    @Override
    public void listen(UserEventArg arg) {
        // Events with a menu authority write no history at all, so an authority change is never
        // recorded as a user insert, update or delete.
        if (arg.getMenuAuthority() != null) {
            return;
        }

        // This is read before the switch, so a null current user fails even for event types that
        // would be ignored.
        String usrId = arg.getCurrentUser().getUsrId();
        switch (arg.getType()) {
            case NEW:
                userHistoryService.addUserHistory(usrId, "I");
                break;
            case UPDATE:
                userHistoryService.addUserHistory(usrId, "U");
                break;
            case REMOVE:
                userHistoryService.addUserHistory(usrId, "D");
                break;
            default:
                return;
        }
    }
}
