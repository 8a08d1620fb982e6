/*
 * Hands out batch loggers; both overloads build a console logger, which prints the bare message
 * whatever taskId or level is given.
 */
package me.vectorx.spring.batch.logger;

/**
 * 배치 작업용 로거 생성을 위한 Factory.
 */
public class VxBatchLoggerFactory {

	public static VxBatchLogger getLogger(final String taskId) {
		return new VxConsoleBatchLogger(taskId);
	}
	public static VxBatchLogger getLogger(final String taskId, final String taskInstanceId) {
		return new VxConsoleBatchLogger(taskId, taskInstanceId);
	}

}
