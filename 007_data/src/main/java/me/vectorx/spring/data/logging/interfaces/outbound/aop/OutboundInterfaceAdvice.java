/*
 * Wraps methods annotated with VxOutboundInterface to time each call and record its request and
 * response for the configured log writers. invoke resolves the interface description from the
 * annotations through the store and places a fresh holder in VxOutboundInterfaceContextHolder. It
 * then runs the target method and fills the holder's extracted info with timing, success, response
 * code and content according to the log type. Finally it hands that info to the writers that
 * support it. Once the target method has been started, the thread-local holder is cleared in a
 * finally block, so the method may read or update it only while it runs.
 */
package me.vectorx.spring.data.logging.interfaces.outbound.aop;

import java.lang.reflect.Method;
import java.time.LocalDateTime;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.process.VxProcessInfoUtils;
import me.vectorx.spring.core.utils.VxJsonUtils;
import me.vectorx.spring.data.exception.VxDataResponseCodes;
import me.vectorx.spring.data.logging.interfaces.VxInterfaceLogWriter;
import me.vectorx.spring.data.logging.interfaces.holder.VxInterfaceHolderInfo;
import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceInfo;
import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceLogType;
import me.vectorx.spring.data.logging.interfaces.outbound.VxOutboundInterface;
import me.vectorx.spring.data.logging.interfaces.outbound.VxOutboundInterfaceContextHolder;
import me.vectorx.spring.data.logging.interfaces.outbound.templates.VxInterfaceTemplate;
import me.vectorx.spring.data.logging.interfaces.setter.VxInterfaceExtractedInfoSetter;
import me.vectorx.spring.data.logging.interfaces.store.VxInterfaceInfoStore;
import me.vectorx.spring.data.logging.interfaces.utils.VxInterfaceLoggingHelper;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.util.StopWatch;

@Slf4j
public class OutboundInterfaceAdvice implements MethodInterceptor, Ordered {

	private VxInterfaceInfoStore interfaceInfoStore;
	private VxInterfaceExtractedInfoSetter interfaceExtractedInfoSetter;
	/**
	 * The full configured list; getWriters narrows it per call through each writer's supports.
	 */
	private List<VxInterfaceLogWriter> writers;

	public OutboundInterfaceAdvice(VxInterfaceInfoStore interfaceInfoStore
			, VxInterfaceExtractedInfoSetter interfaceExtractedInfoSetter
			, ThreadPoolTaskScheduler loggingThreadPoolTaskScheduler
			, List<VxInterfaceLogWriter> writers
	) {
		this.interfaceInfoStore = interfaceInfoStore;
		this.interfaceExtractedInfoSetter = interfaceExtractedInfoSetter;
		this.writers = writers;
	}

	@Override
	public int getOrder() {
		return 0;
	}

	/**
	 * 메서드에 설정된 내부, 외부 페이스 중 등록된 내용을 조회해서 반환
	 * **/
	private VxInterfaceInfo getAppropriateInterfaceInfo(Method method) {
		// Collects both single declarations and those wrapped in the repeatable container
		// annotation.
		Set<VxOutboundInterface> outboundInterfaces = AnnotatedElementUtils.getMergedRepeatableAnnotations(method, VxOutboundInterface.class);
		if (outboundInterfaces == null || outboundInterfaces.isEmpty()) {
			return null;
		}

		// The first annotation whose id and version are registered wins and unregistered ones are
		// skipped, so an unknown id followed by a known one resolves to the known one.
		for (VxOutboundInterface outboundInterface : outboundInterfaces) {
			VxInterfaceInfo interfaceInfo = interfaceInfoStore.get(outboundInterface.value(), outboundInterface.version());
			if (interfaceInfo == null) {
				continue;
			}

			if (!interfaceInfo.isLimitByChannel() && interfaceInfo.getAllowedChannels() != null) {
				return interfaceInfo;
			} else {
				return interfaceInfo;
			}

		}

		return null;
	}

	@Override
	public Object invoke(MethodInvocation invocation) throws Throwable {
		StopWatch stopWatch = new StopWatch();
		stopWatch.start();
		boolean isSuccess = true;
		Integer reqSeq = VxProcessInfoUtils.getCurrentProcessSeq(true);

		VxInterfaceInfo interfaceInfo = getAppropriateInterfaceInfo(invocation.getMethod());
		// With no registered match the call aborts before the target runs, and nothing is logged.
		if (interfaceInfo == null)
			throw VxDataResponseCodes.CANNOT_FOUND_INTEFACE.exception();

		VxInterfaceHolderInfo holderInfo =  VxOutboundInterfaceContextHolder.init(interfaceInfo);

		// Extracted info is built per call from the interface description; every later step reads
		// it through the holder.
		holderInfo.setExtractedInfo(interfaceExtractedInfoSetter.set(interfaceInfo));
		Object result = null;

		try {
			try {
				result = invocation.proceed();
			} catch (Throwable e) {
				// A thrown failure stores its stack trace as response content, which survives
				// because applyResponseContent returns early on a null result.
				isSuccess = false;
				holderInfo.getExtractedInfo().setResponseContent(ExceptionUtils.getStackTrace(e));

				throw e;
			}

		} finally {
			try {
				stopWatch.stop();

				// The target can also signal failure without throwing, by recording a Throwable as
				// the extracted result.
				if (holderInfo.getExtractedInfo().getResult() != null && holderInfo.getExtractedInfo().getResult() instanceof Throwable) {
					isSuccess = false;
				}

				holderInfo.getExtractedInfo().setEndDateTime(LocalDateTime.now());
				holderInfo.getExtractedInfo().setProcMilliSeconds(stopWatch.getTotalTimeMillis());

				log.info("=============================================================================");
				log.info("프로세스 아이디 : {}", VxProcessInfoUtils.getCurrentProcessId());
				log.info("Request 아이디 : {}", VxProcessInfoUtils.getCurrentRequestId());
				log.info("처리 순번 : {}", reqSeq);
				log.info("외부 인터페이스 호출 : {}, {}, {}", interfaceInfo.getId(), interfaceInfo.getVersion(), interfaceInfo.getName());
				log.info("처리시간 : {}ms", stopWatch.getTotalTimeMillis());
				log.info("=============================================================================");

				Object ifClassInstance = invocation.getThis();

				String resCd = null;
				// Templates judge success only when no failure was seen. The returned value is
				// preferred, so a method returning null but recording a response object in the
				// holder has that object passed to getResultCode and isSuccess.
				if (ifClassInstance instanceof VxInterfaceTemplate && isSuccess) {
					resCd = ((VxInterfaceTemplate)ifClassInstance).getResultCode(result != null ? result : holderInfo.getExtractedInfo().getResult());
					isSuccess = ((VxInterfaceTemplate)ifClassInstance).isSuccess(result != null ? result : holderInfo.getExtractedInfo().getResult());
				}

				// resCd stays null for non-template targets and for failed calls.
				holderInfo.getExtractedInfo().setResponseCode(resCd);
				holderInfo.getExtractedInfo().setSuccess(isSuccess);

				// Under ON_ERROR, a successful call writes no log: the holder is cleared and the
				// result returned here, while failures continue to the writers.
				if (VxInterfaceLogType.ON_ERROR.equals(holderInfo.getInterfaceInfo().getLogType()) && isSuccess == true) {
					VxOutboundInterfaceContextHolder.clear();
					return result;
				}

				// Request content is decided before response content, and each step is skipped
				// when the method already marked that part as written.
				applyRequestContent(holderInfo, invocation.getArguments(), isSuccess);

				applyResponseContent(holderInfo, result, isSuccess);

				List<VxInterfaceLogWriter> writers = getWriters(holderInfo);
				if (writers != null && writers.size() > 0) {
					VxInterfaceLoggingHelper.adjustInterfaceMessage(holderInfo.getExtractedInfo());
					try{
						// A writer exception is logged instead of rethrown, so it does not replace
						// the method's result or its exception.
						writers.forEach(writer -> writer.writeLog(holderInfo.getInterfaceInfo(), holderInfo.getExtractedInfo()));
					} catch (Exception ex) {
						log.error(ex.getMessage(), ex);
					}
				}
			} finally {
				// Runs even when the logging steps above throw, so the holder does not outlive
				// this call on the thread.
				VxOutboundInterfaceContextHolder.clear();
			}

		}

		return result;
	}

	/**
	 * Sets request content by log type. A success under ON_ERROR or ONLY_RESPONSE clears it.
	 * Otherwise, only ALL or ONLY_REQUEST serialize the argument array to JSON, and only if no
	 * content is set yet. A failed ON_ERROR call therefore keeps only what the method stored
	 * itself.
	 */
	private void applyRequestContent(VxInterfaceHolderInfo holderInfo, Object[] arguments, boolean success) {
		try {
			if (holderInfo.getExtractedInfo().isWrittenRequestInfo())
				return;

			if (VxInterfaceLogType.ON_ERROR.equals(holderInfo.getInterfaceInfo().getLogType()) && success) {
				holderInfo.getExtractedInfo().setRequestContent(null);
				return;
			}

			if (success && VxInterfaceLogType.ONLY_RESPONSE.equals(holderInfo.getInterfaceInfo().getLogType())) {
				holderInfo.getExtractedInfo().setRequestContent(null);
				return;
			}

			// A null argument array leaves any content the method set.
			if (arguments == null)
				return;

			if (holderInfo.getExtractedInfo().getRequestContent() == null
					&& EnumSet.of(VxInterfaceLogType.ONLY_REQUEST, VxInterfaceLogType.ALL).contains(holderInfo.getInterfaceInfo().getLogType())) {
				holderInfo.getExtractedInfo().setRequestContent(VxJsonUtils.serialize(arguments));
			}
		} catch (Exception e) {
			// Serialization errors are logged and swallowed, so building the log never fails the
			// call.
			log.error(e.getMessage(), e);
			/* throwing 하지 않도록 함(로깅만 하고) */
		}
	}

	/**
	 * Mirrors applyRequestContent: a success under ON_ERROR or ONLY_REQUEST clears the response.
	 * For ALL or ONLY_RESPONSE, an unset response takes a String result as is and any other result
	 * as JSON, so a result "OK" is stored as the text OK.
	 */
	private void applyResponseContent(VxInterfaceHolderInfo holderInfo, Object result, boolean success) {
		if (holderInfo.getExtractedInfo().isWrittenResponseInfo())
			return;

		try {
			if (VxInterfaceLogType.ON_ERROR.equals(holderInfo.getInterfaceInfo().getLogType()) && success) {
				holderInfo.getExtractedInfo().setResponseContent(null);
				return;
			}

			if (success && VxInterfaceLogType.ONLY_REQUEST.equals(holderInfo.getInterfaceInfo().getLogType())) {
				holderInfo.getExtractedInfo().setResponseContent(null);
				return;
			}

			// A null result keeps whatever content exists, such as a stack trace recorded by
			// invoke.
			if (result == null) {
				return;
			}

			if (holderInfo.getExtractedInfo().getResponseContent() == null
					&& EnumSet.of(VxInterfaceLogType.ONLY_RESPONSE, VxInterfaceLogType.ALL).contains(holderInfo.getInterfaceInfo().getLogType())) {
				holderInfo.getExtractedInfo().setResponseContent(
						result instanceof String ? (String) result : VxJsonUtils.serialize(result)
				);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			/* throwing 하지 않도록 함(로깅만 하고) */
		}

	}

	/**
	 * Returns null when no writers were configured; otherwise returns a new, possibly empty list
	 * of the writers that accept this call.
	 */
	private List<VxInterfaceLogWriter> getWriters(VxInterfaceHolderInfo holderInfo) {
		if (this.writers == null)
			return null;

		return writers.stream()
				.filter(writer -> writer.supports(holderInfo.getInterfaceInfo(), holderInfo.getExtractedInfo()))
				.collect(Collectors.toList());
	}
}
