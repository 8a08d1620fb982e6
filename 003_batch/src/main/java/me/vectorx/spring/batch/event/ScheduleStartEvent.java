/*
 * Scheduler event tagged START that carries the schedule to be started as its source.
 */
package me.vectorx.spring.batch.event;

import me.vectorx.spring.batch.model.VxSchedule;

public class ScheduleStartEvent extends SchedulerEvent {

    public ScheduleStartEvent(VxSchedule source) {
        super(SchedulerEvent.EventType.START, source);
    }
}
