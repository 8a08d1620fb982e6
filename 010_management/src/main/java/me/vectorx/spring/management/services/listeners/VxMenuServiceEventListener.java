/*
 * Defines the listener contract for menu lifecycle events and the payload it receives, built
 * through static factories that each fix one EventType. Events come in before and after pairs for
 * create, update and remove. Each factory fills only the menu fields that its phase has and leaves
 * the rest null. A service builds one MenuEventArg per phase and hands it to listeners typed on
 * this argument.
 */
package me.vectorx.spring.management.services.listeners;

import lombok.Data;

import me.vectorx.spring.core.utils.event.VxEventListener;
import me.vectorx.spring.management.models.VxMenuEntity;

public interface VxMenuServiceEventListener extends VxEventListener<VxMenuServiceEventListener.MenuEventArg> {

    /**
     * Each BEFORE_ constant is followed by its completed counterpart, so create runs as
     * BEFORE_CREATE, then NEW.
     */
    public enum EventType {
        BEFORE_CREATE, NEW,
        BEFORE_UPDATE, UPDATE,
        BEFORE_REMOVE, REMOVE
    }

    @Data
    public static class MenuEventArg {
        private EventType type;
        /**
         * Set only by beforeModify and whenModified; it stays null in create and remove events.
         */
        private VxMenuEntity previousMenu;
        private VxMenuEntity currentMenu;

        public static MenuEventArg beforeCreate(VxMenuEntity currentMenu) {
            MenuEventArg arg = new MenuEventArg();

            arg.setType(EventType.BEFORE_CREATE);
            arg.setCurrentMenu(currentMenu);

            return arg;
        }

        public static MenuEventArg whenAdded(VxMenuEntity currentMenu) {
            MenuEventArg arg = new MenuEventArg();

            arg.setType(EventType.NEW);
            arg.setCurrentMenu(currentMenu);

            return arg;
        }

        public static MenuEventArg beforeModify(VxMenuEntity previousMenu, VxMenuEntity currentMenu) {
            MenuEventArg arg = new MenuEventArg();

            arg.setType(EventType.BEFORE_UPDATE);
            arg.setPreviousMenu(previousMenu);
            arg.setCurrentMenu(currentMenu);

            return arg;
        }

        public static MenuEventArg whenModified(VxMenuEntity previousMenu, VxMenuEntity currentMenu) {
            MenuEventArg arg = new MenuEventArg();

            arg.setType(EventType.UPDATE);
            arg.setPreviousMenu(previousMenu);
            arg.setCurrentMenu(currentMenu);

            return arg;
        }

        /**
         * Remove events carry the removed menu in currentMenu, not previousMenu.
         */
        public static MenuEventArg beforeRemove(VxMenuEntity currentMenu) {
            MenuEventArg arg = new MenuEventArg();

            arg.setType(EventType.BEFORE_REMOVE);
            arg.setCurrentMenu(currentMenu);

            return arg;
        }

        public static MenuEventArg whenRemoved(VxMenuEntity currentMenu) {
            MenuEventArg arg = new MenuEventArg();

            arg.setType(EventType.REMOVE);
            arg.setCurrentMenu(currentMenu);

            return arg;
        }
    }
}
