/*
 * Defines the listener contract for profile changes and its payload, whose factories cover only
 * the update pair and store the user both before and after the change.
 */
package me.vectorx.spring.management.services.listeners;

import lombok.Data;

import me.vectorx.spring.core.utils.event.VxEventListener;
import me.vectorx.spring.management.models.VxUserEntity;

public interface VxProfileServiceEventListener extends VxEventListener<VxProfileServiceEventListener.ProfileEventArg> {

    public enum EventType {
        BEFORE_CREATE, NEW,
        BEFORE_UPDATE, UPDATE,
        BEFORE_REMOVE, REMOVE,
    }

    @Data
    public static class ProfileEventArg {
        /**
         * The factories set only BEFORE_UPDATE or UPDATE; any other constant has to be set through
         * the Lombok-generated setter.
         */
        private EventType type;
        private VxUserEntity previousUser;
        private VxUserEntity currentUser;

        /**
         * Both users are stored as given, with no copy and no null check.
         */
        public static ProfileEventArg beforeModify(VxUserEntity previousUser, VxUserEntity currentUser) {
            ProfileEventArg arg = new ProfileEventArg();

            arg.setType(EventType.BEFORE_UPDATE);
            arg.setPreviousUser(previousUser);
            arg.setCurrentUser(currentUser);

            return arg;
        }

        public static ProfileEventArg whenModified(VxUserEntity previousUser, VxUserEntity currentUser) {
            ProfileEventArg arg = new ProfileEventArg();

            arg.setType(EventType.UPDATE);
            arg.setPreviousUser(previousUser);
            arg.setCurrentUser(currentUser);

            return arg;
        }
    }
}
