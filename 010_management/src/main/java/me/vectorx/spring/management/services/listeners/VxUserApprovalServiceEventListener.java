/*
 * Defines the listener contract for user-approval changes and its payload, produced by static
 * factories for three before and after pairs: creation, general update and content update. Every
 * factory fills both before and after, whatever the type. Only the type tells a general update
 * from a content update, since both carry the same two entities.
 */
package me.vectorx.spring.management.services.listeners;

import lombok.Data;

import me.vectorx.spring.core.utils.event.VxEventListener;
import me.vectorx.spring.management.models.VxUserApprovalEntity;

public interface VxUserApprovalServiceEventListener extends VxEventListener<VxUserApprovalServiceEventListener.UserApprovalEventArg> {

    public enum EventType {
        BEFORE_CREATE, CREATED,
        BEFORE_UPDATE, UPDATED,
        BEFORE_CONTENT_UPDATE, CONTENT_UPDATED,
    }

    @Data
    public static class UserApprovalEventArg {
        private EventType type;
        /**
         * For the create pair both fields point to the same instance, so a change made through one
         * is seen through the other.
         */
        private VxUserApprovalEntity before;
        private VxUserApprovalEntity after;

        /**
         * Passes one entity to both fields; for example beforeCreate(x) yields getBefore() == x
         * and getAfter() == x.
         */
        public static UserApprovalEventArg beforeCreate(VxUserApprovalEntity userApproval) {
            UserApprovalEventArg arg = new UserApprovalEventArg();

            arg.setType(EventType.BEFORE_CREATE);
            arg.setBefore(userApproval);
            arg.setAfter(userApproval);

            return arg;
        }

        public static UserApprovalEventArg created(VxUserApprovalEntity userApproval) {
            UserApprovalEventArg arg = new UserApprovalEventArg();

            arg.setType(EventType.CREATED);
            arg.setBefore(userApproval);
            arg.setAfter(userApproval);

            return arg;
        }

        public static UserApprovalEventArg beforeUpdate(VxUserApprovalEntity before, VxUserApprovalEntity after) {
            UserApprovalEventArg arg = new UserApprovalEventArg();

            arg.setType(EventType.BEFORE_UPDATE);
            arg.setBefore(before);
            arg.setAfter(after);

            return arg;
        }

        public static UserApprovalEventArg updated(VxUserApprovalEntity before, VxUserApprovalEntity after) {
            UserApprovalEventArg arg = new UserApprovalEventArg();

            arg.setType(EventType.UPDATED);
            arg.setBefore(before);
            arg.setAfter(after);

            return arg;
        }

        /**
         * Has the same payload shape as beforeUpdate; only the CONTENT_ type lets listeners handle
         * content changes separately.
         */
        public static UserApprovalEventArg beforeContentUpdate(VxUserApprovalEntity before, VxUserApprovalEntity after) {
            UserApprovalEventArg arg = new UserApprovalEventArg();

            arg.setType(EventType.BEFORE_CONTENT_UPDATE);
            arg.setBefore(before);
            arg.setAfter(after);

            return arg;
        }

        public static UserApprovalEventArg contentUpdated(VxUserApprovalEntity before, VxUserApprovalEntity after) {
            UserApprovalEventArg arg = new UserApprovalEventArg();

            arg.setType(EventType.CONTENT_UPDATED);
            arg.setBefore(before);
            arg.setAfter(after);

            return arg;
        }
    }

}
