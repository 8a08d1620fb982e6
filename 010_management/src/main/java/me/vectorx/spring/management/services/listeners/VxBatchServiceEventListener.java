/*
 * Defines the listener contract for batch service events and the BatchEventArg passed to it.
 * Static factories build one argument per EventType. Every event carries currentBatch, and only
 * update events also carry previousBatch.
 */
package me.vectorx.spring.management.services.listeners;

import lombok.Data;

import me.vectorx.spring.core.utils.event.VxEventListener;
import me.vectorx.spring.management.models.VxBatchEntity;

public interface VxBatchServiceEventListener extends VxEventListener<VxBatchServiceEventListener.BatchEventArg> {

    public static enum EventType {
        BEFORE_CREATE, NEW, BEFORE_UPDATE, UPDATE, BEFORE_REMOVE, REMOVE
    }

    @Data
    public static class BatchEventArg {
        private EventType type;

        // BEFORE_UPDATE, UPDATE
        private VxBatchEntity previousBatch;

        // BEFORE_CREATE, NEW
        // BEFORE_UPDATE, UPDATE
        // BEFORE_REMOVE, REMOVE
        private VxBatchEntity currentBatch;

        public static BatchEventArg beforeCreate(VxBatchEntity currentBatch) {
            BatchEventArg arg = new BatchEventArg();
            arg.setType(EventType.BEFORE_CREATE);
            arg.setCurrentBatch(currentBatch);
            return arg;
        }

        public static BatchEventArg whenAdded(VxBatchEntity currentBatch) {
            BatchEventArg arg = new BatchEventArg();
            arg.setType(EventType.NEW);
            arg.setCurrentBatch(currentBatch);
            return arg;
        }

        /**
         * Both update factories take the previous batch first and the current one second. Swapping
         * the arguments would swap the fields without any error.
         */
        public static BatchEventArg beforeModify(VxBatchEntity previousBatch, VxBatchEntity currentBatch) {
            BatchEventArg arg = new BatchEventArg();
            arg.setType(EventType.BEFORE_UPDATE);
            arg.setPreviousBatch(previousBatch);
            arg.setCurrentBatch(currentBatch);
            return arg;
        }

        public static BatchEventArg whenModified(VxBatchEntity previousBatch, VxBatchEntity currentBatch) {
            BatchEventArg arg = new BatchEventArg();
            arg.setType(EventType.UPDATE);
            arg.setPreviousBatch(previousBatch);
            arg.setCurrentBatch(currentBatch);
            return arg;
        }

        public static BatchEventArg beforeRemove(VxBatchEntity currentBatch) {
            BatchEventArg arg = new BatchEventArg();
            arg.setType(EventType.BEFORE_REMOVE);
            arg.setCurrentBatch(currentBatch);
            return arg;
        }

        public static BatchEventArg whenRemoved(VxBatchEntity currentBatch) {
            BatchEventArg arg = new BatchEventArg();
            arg.setType(EventType.REMOVE);
            arg.setCurrentBatch(currentBatch);
            return arg;
        }

    }

}
