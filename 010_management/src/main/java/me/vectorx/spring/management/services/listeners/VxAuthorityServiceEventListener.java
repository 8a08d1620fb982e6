package me.vectorx.spring.management.services.listeners;

import lombok.Data;

import me.vectorx.spring.core.utils.event.VxEventListener;
import me.vectorx.spring.management.models.VxAuthorityEntity;

/**
 * Listener for authority (user or group authority) change events.
 */
public interface VxAuthorityServiceEventListener extends VxEventListener<VxAuthorityServiceEventListener.AuthorityEventArg> {

    public enum EventType {
        BEFORE_CREATE, NEW,
        BEFORE_UPDATE, UPDATE,
        BEFORE_REMOVE, REMOVE
    }

    @Data
    public static class AuthorityEventArg {
        private EventType type;

        private VxAuthorityEntity authority;

        public static AuthorityEventArg beforeModify(VxAuthorityEntity authority) {
            AuthorityEventArg arg = new AuthorityEventArg();

            arg.setType(EventType.BEFORE_UPDATE);
            arg.setAuthority(authority);

            return arg;
        }

        public static AuthorityEventArg whenModified(VxAuthorityEntity authority) {
            AuthorityEventArg arg = new AuthorityEventArg();

            arg.setType(EventType.UPDATE);
            arg.setAuthority(authority);

            return arg;
        }
    }
}
