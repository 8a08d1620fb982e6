/*
 * Records what started a task run. Each factory assigns a fresh random UUID id and a type code,
 * then stores either the manager id or the schedule id as the value.
 */
package me.vectorx.spring.batch.model;

import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class VxTaskTrigger {

    private String taskTriggerId;

    private String typeCd;

    private String value;


    public static VxTaskTrigger newInstanceWithManual(VxManager manager) {
        VxTaskTrigger taskTrigger = new VxTaskTrigger();
        taskTrigger.setTaskTriggerId(UUID.randomUUID().toString());
        taskTrigger.setTypeCd("MANUAL");
        taskTrigger.setValue(manager.getManagerId());
        return taskTrigger;
    }


    /**
     * The manager argument is not read; only the schedule's id is stored.
     */
    public static VxTaskTrigger newInstanceWithTaskSchedule(VxManager manager, VxTaskSchedule taskSchedule) {
        VxTaskTrigger taskTrigger = new VxTaskTrigger();
        taskTrigger.setTaskTriggerId(UUID.randomUUID().toString());
        taskTrigger.setTypeCd("SCHEDULE");
        taskTrigger.setValue(taskSchedule.getTaskScheduleId());
        return taskTrigger;
    }

}
