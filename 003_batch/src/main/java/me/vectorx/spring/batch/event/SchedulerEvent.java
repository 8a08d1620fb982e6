/*
 * Base for scheduler events: the ApplicationEvent source is always a VxSchedule, and the stored
 * event type tells listeners which case they received.
 */
package me.vectorx.spring.batch.event;

import lombok.Getter;

import me.vectorx.spring.batch.model.VxSchedule;

import org.springframework.context.ApplicationEvent;

public abstract class SchedulerEvent extends ApplicationEvent {

    protected enum EventType {
        START,
        FINISHED
    }

    @Getter
    private EventType eventType;

    protected SchedulerEvent(EventType eventType, VxSchedule source) {
        super(source);
        this.eventType = eventType;
    }
}
