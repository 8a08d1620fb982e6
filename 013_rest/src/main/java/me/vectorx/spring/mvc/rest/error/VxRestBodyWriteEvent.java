/*
 * Spring application event that carries a response body along with its source; the setter lets the
 * body be replaced after construction.
 */
package me.vectorx.spring.mvc.rest.error;

import lombok.Getter;
import lombok.Setter;

import org.springframework.context.ApplicationEvent;

@Getter
@Setter
public class VxRestBodyWriteEvent extends ApplicationEvent {

    private static final long serialVersionUID = 1L;

    private Object body;


    public VxRestBodyWriteEvent(Object source, Object body) {
        super(source);
        this.body = body;
    }

}
