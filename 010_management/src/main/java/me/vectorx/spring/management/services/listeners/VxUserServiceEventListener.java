/*
 * Defines the listener contract for user lifecycle events and its payload, built by static
 * factories for create, update, remove and a standalone status change. Besides the before and
 * after users, the payload can carry a menu authority on add and remove events. It also carries a
 * ModifyType that tells a plain user edit from a password change. Overloads without these extras
 * leave menuAuthority null and modifyType at USER, so listeners see the same defaults whichever
 * overload the service called.
 */
package me.vectorx.spring.management.services.listeners;

import lombok.Data;

import me.vectorx.spring.core.utils.event.VxEventListener;
import me.vectorx.spring.management.models.VxMenuAuthorityEntity;
import me.vectorx.spring.management.models.VxUserEntity;

public interface VxUserServiceEventListener extends VxEventListener<VxUserServiceEventListener.UserEventArg> {

    public enum EventType {
        BEFORE_CREATE, NEW,
        BEFORE_UPDATE, UPDATE,
        BEFORE_REMOVE, REMOVE,
        UPDATE_STATUS
    }

    /**
     * Records which part of the user an update touched; only the update factories set it
     * explicitly.
     */
    public enum ModifyType {
        USER, PASSWORD
    }

    @Data
    public static class UserEventArg {
        private EventType type;
        private VxUserEntity previousUser;
        private VxUserEntity currentUser;
        /**
         * Set only by the two-argument whenAdded and whenRemoved overloads; it is null in every
         * other payload.
         */
        private VxMenuAuthorityEntity menuAuthority;
        /**
         * The field initializer keeps USER for factories that never call setModifyType, such as
         * the create, remove and status ones.
         */
        private ModifyType modifyType = ModifyType.USER;

        public static UserEventArg beforeCreate(VxUserEntity currentUser) {
            UserEventArg arg = new UserEventArg();

            arg.setType(EventType.BEFORE_CREATE);
            arg.setCurrentUser(currentUser);

            return arg;
        }

        public static UserEventArg whenAdded(VxUserEntity currentUser) {
            UserEventArg arg = new UserEventArg();

            arg.setType(EventType.NEW);
            arg.setCurrentUser(currentUser);

            return arg;
        }

        public static UserEventArg whenAdded(VxUserEntity currentUser, VxMenuAuthorityEntity menuAuthority) {
            UserEventArg arg = new UserEventArg();

            arg.setType(EventType.NEW);
            arg.setCurrentUser(currentUser);
            arg.setMenuAuthority(menuAuthority);

            return arg;
        }

        public static UserEventArg beforeModify(VxUserEntity previousUser, VxUserEntity currentUser) {
            UserEventArg arg = new UserEventArg();

            arg.setType(EventType.BEFORE_UPDATE);
            arg.setPreviousUser(previousUser);
            arg.setCurrentUser(currentUser);
            // The explicit USER matches the field default, so this overload gives the same result
            // as the three-argument form called with ModifyType.USER.
            arg.setModifyType(ModifyType.USER);

            return arg;
        }

        /**
         * modifyType is stored as given, so a null argument replaces the USER default with null.
         */
        public static UserEventArg beforeModify(VxUserEntity previousUser, VxUserEntity currentUser, ModifyType modifyType) {
            UserEventArg arg = new UserEventArg();

            arg.setType(EventType.BEFORE_UPDATE);
            arg.setPreviousUser(previousUser);
            arg.setCurrentUser(currentUser);
            arg.setModifyType(modifyType);

            return arg;
        }

        public static UserEventArg whenModified(VxUserEntity previousUser, VxUserEntity currentUser) {
            UserEventArg arg = new UserEventArg();

            arg.setType(EventType.UPDATE);
            arg.setPreviousUser(previousUser);
            arg.setCurrentUser(currentUser);
            arg.setModifyType(ModifyType.USER);

            return arg;
        }

        /**
         * Passing ModifyType.PASSWORD marks the payload as a password change while the type stays
         * UPDATE.
         */
        public static UserEventArg whenModified(VxUserEntity previousUser, VxUserEntity currentUser, ModifyType modifyType) {
            UserEventArg arg = new UserEventArg();

            arg.setType(EventType.UPDATE);
            arg.setPreviousUser(previousUser);
            arg.setCurrentUser(currentUser);
            arg.setModifyType(modifyType);

            return arg;
        }

        public static UserEventArg beforeRemove(VxUserEntity currentUser) {
            UserEventArg arg = new UserEventArg();

            arg.setType(EventType.BEFORE_REMOVE);
            arg.setCurrentUser(currentUser);

            return arg;
        }

        public static UserEventArg whenRemoved(VxUserEntity currentUser) {
            UserEventArg arg = new UserEventArg();

            arg.setType(EventType.REMOVE);
            arg.setCurrentUser(currentUser);

            return arg;
        }

        /**
         * Gives the same result as whenRemoved(currentUser), plus the given menu authority.
         */
        public static UserEventArg whenRemoved(VxUserEntity currentUser, VxMenuAuthorityEntity menuAuthority) {
            UserEventArg arg = new UserEventArg();

            arg.setType(EventType.REMOVE);
            arg.setCurrentUser(currentUser);
            arg.setMenuAuthority(menuAuthority);

            return arg;
        }

        /**
         * Status changes use their own UPDATE_STATUS type with no BEFORE_ phase, and modifyType
         * stays at its USER default.
         */
        public static UserEventArg whenModifiedStatus(VxUserEntity previousUser, VxUserEntity currentUser) {
            UserEventArg arg = new UserEventArg();

            arg.setType(EventType.UPDATE_STATUS);
            arg.setPreviousUser(previousUser);
            arg.setCurrentUser(currentUser);

            return arg;
        }
    }
}
