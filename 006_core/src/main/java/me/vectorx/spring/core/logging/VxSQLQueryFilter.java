/*
 * Logback filter that drops events whose message carries the system-query marker. A message that
 * also mentions SQLException is kept, so failures of those queries still get logged.
 */
package me.vectorx.spring.core.logging;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.filter.Filter;
import ch.qos.logback.core.spi.FilterReply;

public class VxSQLQueryFilter extends Filter<ILoggingEvent> {
    @Override
    public FilterReply decide(ILoggingEvent event) {
        if (event.getMessage().contains("IGNORE_LOG_FOR_SYSTEM_QUERY")
                && !event.getMessage().contains("SQLException")) {
            return FilterReply.DENY;
        }
        return FilterReply.ACCEPT;
    }
}
