/*
 * Pairs a task detail with its task schedule, with equality comparing both fields; no setters
 * exist, so the fields are only set by the factory.
 */
package me.vectorx.spring.batch.model;

import lombok.EqualsAndHashCode;
import lombok.Getter;

@EqualsAndHashCode
public class VxSchedule {
    @Getter
    private VxTaskDetail task;

    @Getter
    private VxTaskSchedule taskSchedule;

    /**
     * Either argument may be null and is stored unchanged; the class's implicit no-arg constructor
     * leaves both fields null.
     */
    public static VxSchedule newInstance(VxTaskDetail task, VxTaskSchedule taskSchedule) {
        VxSchedule schedule = new VxSchedule();
        schedule.task = task;
        schedule.taskSchedule = taskSchedule;
        return schedule;
    }
}
