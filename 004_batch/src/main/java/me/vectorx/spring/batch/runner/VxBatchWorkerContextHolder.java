package me.vectorx.spring.batch.runner;

import org.apache.commons.lang3.NotImplementedException;

/**
 * {@link VxBatchWorkerContext Worker Context}를 관리하기 위한 Holder.
 *
 * <pre>
 * 컨텍스트 정보를 이용한 로그 작성 시, context holder의 메소드로 컨텍스트 정보를 가져와서 사용하면 된다.
 * 컨텍스트의 생명주기는 배치작업(taskInstance)와 동일하게 관리한다.
 *
 * - 배치 작업 시작 전에 컨텍스트 생성. (Manager를 통해서 각종 데이터 획득)
 * - 배치 작업 완료 후 컨텍스트 제거.
 * </pre>
 */
public class VxBatchWorkerContextHolder {

	/**
	 * Each thread sees only the context it set itself. Threads started by a task do not inherit
	 * it.
	 */
	private static final ThreadLocal<VxBatchWorkerContext> THREAD_LOCAL= new ThreadLocal<>();

	/**
	 * Throws so the holder cannot be instantiated, even reflectively.
	 */
	private VxBatchWorkerContextHolder() {
		throw new NotImplementedException("구현 안됨");
	}

	public static VxBatchWorkerContext getContext() {
		return THREAD_LOCAL.get();
	}

	public static void setContext(final VxBatchWorkerContext vxBatchContext) {
		THREAD_LOCAL.set(vxBatchContext);
	}

	/**
	 * Call after each task so a reused thread does not carry the previous context.
	 */
	public static void clear() {
		THREAD_LOCAL.remove();
	}

}
