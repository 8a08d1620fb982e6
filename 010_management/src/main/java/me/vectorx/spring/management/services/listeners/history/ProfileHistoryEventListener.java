/*
 * Records a user-history entry with code "U" for the acting user whenever a profile event of type
 * UPDATE arrives, and ignores every other profile event type. The history service is
 * field-injected, so the listener must be created as a container-managed bean.
 */
package me.vectorx.spring.management.services.listeners.history;

import me.vectorx.spring.management.services.VxUserHistoryService;
import me.vectorx.spring.management.services.listeners.VxProfileServiceEventListener;
import me.vectorx.spring.management.services.listeners.approval.ApprovalEventListenerTemplate;

import org.springframework.beans.factory.annotation.Autowired;

public class ProfileHistoryEventListener extends ApprovalEventListenerTemplate
        implements VxProfileServiceEventListener {

    @Autowired
    private VxUserHistoryService userHistoryService;

    @Override
    public void listen(ProfileEventArg arg) {
        EventType type = arg.getType();
        switch (type) {
            case UPDATE:
                // The history row is keyed by the id of the event's current user.
                userHistoryService.addUserHistory(arg.getCurrentUser().getUsrId(), "U");
                break;
            default:
                break;
        }
    }
}
