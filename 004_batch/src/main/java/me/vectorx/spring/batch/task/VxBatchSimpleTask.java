/*
 * Gives tasks that need no setup or teardown empty prepare and close hooks, so a subclass
 * implements only execute.
 */
package me.vectorx.spring.batch.task;

import me.vectorx.spring.batch.model.VxTaskInstance;

public abstract class VxBatchSimpleTask extends VxBatchTask {
    @Override
    protected void prepare(VxTaskInstance taskInstance) {
    }

    @Override
    protected void close(VxTaskInstance taskInstance) {
    }
}
