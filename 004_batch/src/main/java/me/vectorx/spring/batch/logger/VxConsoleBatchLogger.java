/*
 * Console logger whose write sends only the message text to standard output, leaving out the level
 * and the task IDs held by the base class.
 */
package me.vectorx.spring.batch.logger;

import java.io.InputStream;

public class VxConsoleBatchLogger extends VxBatchLogger {

	protected VxConsoleBatchLogger(String taskId) {
		super(taskId);
	}

	protected VxConsoleBatchLogger(String taskId, String taskInstanceId) {
		super(taskId, taskInstanceId);
	}

	@Override
	protected void write(LogLevel logLevel, String message) {
		System.out.println(message);
	}

	/**
	 * Always throws a RuntimeException, so callers never get a stream from the console logger.
	 */
	public InputStream openInputStream() {
		throw new RuntimeException("없어. console로는 인풋 못 받아.");
	}
}
