/*
 * Defines the listener contract for authority-group service events and the argument object passed
 * to it. Each AuthorityGroupEventArg carries an EventType plus the entities that belong to it, and
 * its static factories always set the two together. Create and remove events carry the authority
 * group, a menu authority and a user, while update events carry the source group and the target
 * group. Each operation has a BEFORE_ type and a completed type.
 */
package me.vectorx.spring.management.services.listeners;

import lombok.Data;

import me.vectorx.spring.core.utils.event.VxEventListener;
import me.vectorx.spring.management.models.VxAuthorityGroupEntity;
import me.vectorx.spring.management.models.VxMenuAuthorityEntity;
import me.vectorx.spring.management.models.VxUserEntity;

public interface VxAuthorityGroupServiceEventListener extends VxEventListener<VxAuthorityGroupServiceEventListener.AuthorityGroupEventArg> {

    /**
     * Three pairs, one per operation: create (BEFORE_CREATE, NEW), update (BEFORE_UPDATE, UPDATE)
     * and remove (BEFORE_REMOVE, REMOVE).
     */
    public static enum EventType {
        BEFORE_CREATE, NEW, BEFORE_UPDATE, UPDATE, BEFORE_REMOVE, REMOVE
    }

    @Data
    public static class AuthorityGroupEventArg {
        private EventType type;

        // BEFORE_CREATE, NEW
        // BEFORE_UPDATE, UPDATE (SOURCE)
        // BEFORE_REMOVE, REMOVE
        private VxAuthorityGroupEntity authorityGroup;

        // BEFORE_UPDATE, UPDATE (TARGET)
        private VxAuthorityGroupEntity targetAuthorityGroup;

        // BEFORE_CREATE, NEW
        // BEFORE_REMOVE, REMOVE
        private VxMenuAuthorityEntity menuAuthority;

        // BEFORE_CREATE, NEW
        // BEFORE_REMOVE, REMOVE
        private VxUserEntity user;

        /**
         * beforeCreate and whenAdded fill the same three fields and differ only in type, as do
         * beforeRemove and whenRemoved.
         */
        public static AuthorityGroupEventArg beforeCreate(VxAuthorityGroupEntity authorityGroup, VxMenuAuthorityEntity menuAuthority, VxUserEntity user) {
            AuthorityGroupEventArg arg = new AuthorityGroupEventArg();
            arg.setType(EventType.BEFORE_CREATE);
            arg.setAuthorityGroup(authorityGroup);
            arg.setMenuAuthority(menuAuthority);
            arg.setUser(user);
            return arg;
        }

        public static AuthorityGroupEventArg whenAdded(VxAuthorityGroupEntity authorityGroup, VxMenuAuthorityEntity menuAuthority, VxUserEntity user) {
            AuthorityGroupEventArg arg = new AuthorityGroupEventArg();
            arg.setType(EventType.NEW);
            arg.setAuthorityGroup(authorityGroup);
            arg.setMenuAuthority(menuAuthority);
            arg.setUser(user);
            return arg;
        }

        /**
         * The source group goes into authorityGroup and the target into targetAuthorityGroup;
         * menuAuthority and user stay null for update events.
         */
        public static AuthorityGroupEventArg beforeModify(VxAuthorityGroupEntity sourceAuthorityGroup, VxAuthorityGroupEntity targetAuthorityGroup) {
            AuthorityGroupEventArg arg = new AuthorityGroupEventArg();
            arg.setType(EventType.BEFORE_UPDATE);
            arg.setAuthorityGroup(sourceAuthorityGroup);
            arg.setTargetAuthorityGroup(targetAuthorityGroup);
            return arg;
        }

        public static AuthorityGroupEventArg whenModified(VxAuthorityGroupEntity sourceAuthorityGroup, VxAuthorityGroupEntity targetAuthorityGroup) {
            AuthorityGroupEventArg arg = new AuthorityGroupEventArg();
            arg.setType(EventType.UPDATE);
            arg.setAuthorityGroup(sourceAuthorityGroup);
            arg.setTargetAuthorityGroup(targetAuthorityGroup);
            return arg;
        }

        public static AuthorityGroupEventArg beforeRemove(VxAuthorityGroupEntity authorityGroup, VxMenuAuthorityEntity menuAuthority, VxUserEntity user) {
            AuthorityGroupEventArg arg = new AuthorityGroupEventArg();
            arg.setType(EventType.BEFORE_REMOVE);
            arg.setAuthorityGroup(authorityGroup);
            arg.setMenuAuthority(menuAuthority);
            arg.setUser(user);
            return arg;
        }

        public static AuthorityGroupEventArg whenRemoved(VxAuthorityGroupEntity authorityGroup, VxMenuAuthorityEntity menuAuthority, VxUserEntity user) {
            AuthorityGroupEventArg arg = new AuthorityGroupEventArg();
            arg.setType(EventType.REMOVE);
            arg.setAuthorityGroup(authorityGroup);
            arg.setMenuAuthority(menuAuthority);
            arg.setUser(user);
            return arg;
        }

    }

}
