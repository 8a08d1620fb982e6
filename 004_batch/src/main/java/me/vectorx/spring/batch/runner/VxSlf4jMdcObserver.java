package me.vectorx.spring.batch.runner;

import java.sql.Timestamp;
import java.util.Arrays;

import me.vectorx.spring.batch.model.VxTaskInstance;
import me.vectorx.spring.batch.task.VxBatchTask;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.MDC;

/**
 * {@link org.slf4j.MDC MDC}에 배치에 대한 각종 값을 저장하기 위한 Observer.
 *
 * <table cellspacing="1" cellpadding="1" summary="">
 * <thead>
 * <tr><th>Key (이름은 고정값)</th><th>Value</th></tr>
 * </thead>
 * <tbody>
 * <tr><td>taskId</td><td>배치 작업 ID</td></tr>
 * <tr><td>taskInstanceId</td><td>배치 작업 인스턴스 ID</td></tr>
 * <tr><td>taskId-taskInstanceId</td><td>하이픈(-)으로 연결한 {@code taskId}와 {@code taskInstanceId}를 담고 있는 문자열</td></tr>
 * <tr><td>timestamp</td><td>배치 작업 인스턴스의 등록 일시를 millisecond 단위의 숫자로 저장한 값</td></tr>
 * </tbody>
 * </table>
 */
public class VxSlf4jMdcObserver extends VxBatchTaskRunnerObserver {

	/**
	 * Key under which before stores taskId|taskInstanceId|timestamp.
	 */
	public static final String DISCRIMINATOR_KEY= "VX_BATCH_DISCRIMINATOR_KEY";

	@Override
	protected void before(VxTaskInstance taskInstance, VxBatchTask task) {
		final String taskId= taskInstance.getTaskId();
		final String taskInstanceId= taskInstance.getTaskInstanceId();
		// Epoch milliseconds of the registration time, read in the JVM default zone. regDttm must
		// be set or this line fails.
		final String timestampString= String.valueOf(Timestamp.valueOf(taskInstance.getRegDttm()).getTime());

		MDC.put("taskId", taskId);
		MDC.put("taskInstanceId", taskInstanceId);
		// For example, BAT_TSK_SYS_001 and abc give BAT_TSK_SYS_001-abc.
		MDC.put("taskId-taskInstanceId", String.format("%s-%s", taskId, taskInstanceId));
		MDC.put("timestamp", timestampString);

		// ${VX_BATCH_DISCRIMINATOR_KEY}는 배치 실행을 구분하기 위한 키로, `taskId|taskInstanceId|timestamp` 값을 넣는다.
		MDC.put(VxSlf4jMdcObserver.DISCRIMINATOR_KEY, StringUtils.join(Arrays.asList(
			taskId, taskInstanceId, timestampString
		), "|"));
	}

	@Override
	protected void after(VxTaskInstance taskInstance, VxBatchTask task) {
		// Clears the whole MDC of this thread, not just the keys set in before.
		MDC.clear();
	}

}
