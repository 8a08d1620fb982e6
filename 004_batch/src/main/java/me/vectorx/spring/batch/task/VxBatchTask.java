/*
 * Runs a task in three phases, prepare, execute and close, for every task kind.
 */
package me.vectorx.spring.batch.task;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.batch.model.VxTaskInstance;

@Slf4j
public abstract class VxBatchTask {
    /**
     * Each phase has its own try, so an Exception in one phase is logged and the next phase still
     * runs, which means close runs even after execute fails. Throwables that are not Exceptions
     * are not caught here.
     */
    public void run(VxTaskInstance taskInstance) {
        try {
            prepare(taskInstance);
        } catch (Exception e) {
            log.warn(e.getMessage(), e);
        }
        try {
            execute(taskInstance);
        } catch (Exception e) {
            log.warn(e.getMessage(), e);
        }
        try {
            close(taskInstance);
        } catch (Exception e) {
            log.warn(e.getMessage(), e);
        }
    }

    protected abstract void prepare(VxTaskInstance taskInstance);

    protected abstract void execute(VxTaskInstance taskInstance);

    protected abstract void close(VxTaskInstance taskInstance);
}
