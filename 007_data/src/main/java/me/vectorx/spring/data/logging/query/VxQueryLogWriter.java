/*
 * Query log sink: support picks a writer by target, and writeLog records one query.
 */
package me.vectorx.spring.data.logging.query;

public interface VxQueryLogWriter {

    boolean support(String loggingTarget);
    void writeLog(String queryId, String sql, String sqlParameters, long startTime);
}
