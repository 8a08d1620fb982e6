/*
 * Logger whose level methods each pass their own level to write, the same route the base class
 * already takes. The write body here is empty, so no call produces any output. Constructors are
 * protected, so only package code or subclasses can create one.
 */
package me.vectorx.spring.batch.logger;

public class VxFileBatchLogger extends VxBatchLogger {

	protected VxFileBatchLogger(String taskId) {
		super(taskId);
	}

	protected VxFileBatchLogger(String taskId, String taskInstanceId) {
		super(taskId, taskInstanceId);
	}

	@Override
	public void trace(String message) {
		write(LogLevel.TRACE, message);
	}

	@Override
	public void debug(String message) {
		write(LogLevel.DEBUG, message);
	}

	@Override
	public void info(String message) {
		write(LogLevel.INFO, message);
	}

	@Override
	public void warn(String message) {
		write(LogLevel.WARN, message);
	}

	@Override
	public void error(String message) {
		write(LogLevel.ERROR, message);
	}

	@Override
	protected void write(LogLevel logLevel, String message) {
	}
}
