package me.vectorx.spring.batch.logger;

/**
 * Base for task loggers. The five level methods all go through write, so a subclass only has to
 * implement write to handle every level.
 */
public abstract class VxBatchLogger {

	private String taskId;
	private String taskInstanceId;

	protected VxBatchLogger(final String taskId) {
		this.taskId= taskId;
	}

	/**
	 * The one-argument constructor leaves taskInstanceId null. Use this one when the instance is
	 * known.
	 */
	protected VxBatchLogger(final String taskId, final String taskInstanceId) {
		this.taskId= taskId;
		this.taskInstanceId= taskInstanceId;
	}

	private LogLevel logLevel= LogLevel.DEBUG;

	/**
	 * log level: TRACE
	 *
	 * @param message
	 * 		message
	 */
	public void trace(String message) {
		this.write(LogLevel.TRACE, message);
	}

	/**
	 * log level: DEBUG
	 *
	 * @param message
	 * 		message
	 */
	public void debug(String message) {
		this.write(LogLevel.DEBUG, message);
	}

	/**
	 * log level: INFO
	 *
	 * @param message
	 * 		message
	 */
	public void info(String message) {
		this.write(LogLevel.INFO, message);
	}

	/**
	 * log level: WARN
	 *
	 * @param message
	 * 		message
	 */
	public void warn(String message) {
		this.write(LogLevel.WARN, message);
	}

	/**
	 * log level: ERROR
	 *
	 * @param message
	 * 		message
	 */
	public void error(String message) {
		this.write(LogLevel.ERROR, message);
	}

	/**
	 * 로그 메시지를 write.
	 *
	 * @param logLevel
	 * 		{@link VxBatchLogger.LogLevel log level}
	 * @param message
	 * 		로그 메시지
	 */
	protected abstract void write(LogLevel logLevel, String message);

	/**
	 * Declared from least to most severe. Reordering changes the results of ordinal() and
	 * compareTo.
	 */
	public enum LogLevel {
		TRACE, DEBUG, INFO, WARN, ERROR
	}

}
