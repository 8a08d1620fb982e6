package me.vectorx.spring.management.models.approval;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.management.exception.VxManagementResponseCodes;
import me.vectorx.spring.management.models.VxUserApprovalEntity;
import me.vectorx.spring.management.services.VxAuthorityGroupService;
import me.vectorx.spring.management.services.VxAuthorityGroupUserService;
import me.vectorx.spring.management.services.VxAuthorityService;
import me.vectorx.spring.management.services.VxUserService;

import org.apache.commons.lang3.StringUtils;

/**
 * Each constant is an anonymous subclass because the class is abstract and the constructor
 * protected; the constants are told apart by their two-digit code.
 */
public abstract class UserApprovalType {

	public static final UserApprovalType USER_RELEASE_LOCK = new UserApprovalType("01") {};
	public static final UserApprovalType USER_RESET_PASSWORD = new UserApprovalType("02") {};
	public static final UserApprovalType USER_ACTIVATE = new UserApprovalType("03") {};
	public static final UserApprovalType AUTH = new UserApprovalType("04") {};
	public static final UserApprovalType USER = new UserApprovalType("05") {};
	public static final UserApprovalType USER_STATUS = new UserApprovalType("06") {};
	public static final UserApprovalType AUTH_GROUP = new UserApprovalType("07") {};
	public static final UserApprovalType AUTH_GROUP_ADD_USER = new UserApprovalType("08") {};

	/**
	 * Returns a new array on each call, so callers may change it freely. findByCode searches in
	 * this order, so a new constant must be added here as well.
	 */
	public static UserApprovalType[] values() {
		return new UserApprovalType[] { // @f:off
			USER_RELEASE_LOCK,
			USER_RESET_PASSWORD,
			USER_ACTIVATE,
			AUTH,
			USER,
			USER_STATUS,
			AUTH_GROUP,
			AUTH_GROUP_ADD_USER,
		}; // @f:on
	}

	/**
	 * StringUtils.equals handles null, so a null or unknown code throws INVALID_APPROVAL_TYPE
	 * rather than returning null.
	 */
	public static UserApprovalType findByCode(String code) {
		return Arrays.stream(values()).filter(each -> StringUtils.equals(each.code(), code)).findFirst().orElseThrow(() -> VxManagementResponseCodes.INVALID_APPROVAL_TYPE.exception());
	}

	private String code;

	/**
	 * Set on the first successful lookup. The constants are static, so every caller shares this
	 * cache.
	 */
	private UserApprovalProccesor processor;

	protected UserApprovalType(String code) {
		this.code = code;
	}

	public String code() {
		return this.code;
	}

	/**
	 * 등록된 프로세서 중 해당 Approval Type을 지원하는 프로세서를 반환한다. <br>
	 *
	 * <pre>
	 * 프로세서를 찾지 못한 경우 null을 반환한다.<br>
	 * (ValueObject로 동작하는 경우 null이 반환될 수 있다)
	 * </pre>
	 *
	 * @return {@link UserApprovalProccesor}
	 */
	protected UserApprovalProccesor getProcessor() {
		if (this.processor != null) {
			return this.processor;
		}

		// A miss is not cached, so each call repeats the bean lookup until a matching processor is
		// registered.
		Collection<UserApprovalProccesor> processors = VxApplicationContextProvider.getBeanCollection(UserApprovalProccesor.class);

		// Only the first match in collection order is used and kept; other processors with the
		// same code are never called.
		for (UserApprovalProccesor processor : processors) {
			if (this.code.equals(processor.supportsUserApprovalTypeCode())) {
				this.processor = processor;
				return this.processor;
			}
		}

		return null;
	}

	/**
	 * Approval 데이터를 정규화 한다.<br>
	 * 주로 {@link UserApprovalContentVO} 를 Approval 데이터에 적용하는데 사용된다.
	 */
	public final List<VxUserApprovalEntity> normalizeApproval(VxUserApprovalEntity apv) {
		// Each delegate dereferences getProcessor() directly, so a type with no registered
		// processor fails with a NullPointerException.
		return getProcessor().normalizeApproval(apv);
	}

	/**
	 * Approval 데이터에 변경내용에 따른 작업을 수행한다. <br>
	 * Approval 차단이 가능하도록 Approval 생성 직전에 작업을 수행한다.
	 *
	 * <pre>
	 * (주의) UserApprovalProccesor.supportsUserApprovalTypeCode() 에서 반환되는 값이 동일한 UserApprovalProccesor가 복수일 경우 작동 순서를 보장하지 않기 때문에 Approval data는 반드시 UserApprovalContentVO의 getApplyKeys()를 이용해 처리해야 한다.
	 * </pre>
	 *
	 * @param apv         등록하려는 Approval 데이터
	 */
	public final void processBeforeCreate(VxUserApprovalEntity apv, VxUserService userService) {
		getProcessor().processBeforeCreate(apv, userService);
	}

	/**
	 * Approval 데이터에 변경내용에 따른 작업을 수행한다.<br>
	 * Approval 생성 직후 작업을 수행한다.
	 *
	 * <pre>
	 * (주의) UserApprovalProccesor.supportsUserApprovalTypeCode() 에서 반환되는 값이 동일한 UserApprovalProccesor가 복수일 경우 작동 순서를 보장하지 않기 때문에 Approval data는 반드시 UserApprovalContentVO의 getApplyKeys()를 이용해 처리해야 한다.
	 * </pre>
	 *
	 * @param apv         등록하려는 Approval 데이터
	 */
	public final void processAfterCreate(VxUserApprovalEntity apv, VxUserService userService) {
		getProcessor().processAfterCreate(apv, userService);
	}

	/**
	 * Approval 데이터에 변경내용에 따른 작업을 수행한다.<br>
	 * Approval 작업 수락시 작업을 수행한다.
	 *
	 * <pre>
	 * (주의) UserApprovalProccesor.supportsUserApprovalTypeCode() 에서 반환되는 값이 동일한 UserApprovalProccesor가 복수일 경우 작동 순서를 보장하지 않기 때문에 Approval data는 반드시 UserApprovalContentVO의 getApplyKeys()를 이용해 처리해야 한다.
	 * </pre>
	 *
	 * @param apv               Approval 데이터, 관리자가 수정할 수 있으므로 {@link UserApprovalContentVO} 데이터가 별도로 전달된다.
	 * @param exApv             작업 대상 flag를 변경하기 전의 Approval 데이터, apv와 가장 큰 차이점은 flag값이 대기 상태라는 것이다.
	 */
	public final void processWhenAccept(VxUserApprovalEntity apv, VxUserApprovalEntity exApv, VxUserService userService, VxAuthorityService authorityService,
			VxAuthorityGroupUserService authGrpUserService, VxAuthorityGroupService authGrpService) {
		getProcessor().processWhenAccept(apv, exApv, userService, authorityService, authGrpUserService, authGrpService);
	}

	/**
	 * Approval 데이터 수락 후 관리자가 변경된 현재 Content 데이터를 적용한다.
	 *
	 * <pre>
	 * (주의) UserApprovalProccesor.supportsUserApprovalTypeCode() 에서 반환되는 값이 동일한 UserApprovalProccesor가 복수일 경우 작동 순서를 보장하지 않기 때문에 Approval data는 반드시 UserApprovalContentVO의 getApplyKeys()를 이용해 처리해야 한다.
	 * </pre>
	 *
	 * @param apv   수정된 Approval 데이터, 관리자가 수정할 수 있으므로 {@link UserApprovalContentVO} 데이터가 별도로 전달된다.
	 * @param exApv 최초 Approval 데이터, apv와 가장 큰 차이점은 flag값이 대기 상태라는 것이다.
	 */
	public final void processWhenContentUpdate(VxUserApprovalEntity apv, VxUserApprovalEntity exApv) {
		getProcessor().processWhenContentUpdate(apv, exApv);
	}

	/**
	 * 해당 유저에게 Approval에 대한 권한이 있는지 확인한다.
	 * 
	 * @param userId      권한이 있고 없음을 판단해야되는 사용자 id
	 * @param targetUsrId 대상 사용자 id
	 * @return 권한 여부
	 */
	public final boolean hasAuthority(String userId, String targetUsrId) {
		return getProcessor().hasAuthority(userId, targetUsrId);
	}

	/**
	 * 해당 유저에게 Approval에 대한 권한이 있는지 확인한다.
	 * 
	 * @param userId 권한이 있고 없음을 판단해야되는 사용자 id
	 * @param apvId  대상 apvId
	 * @return 권한 여부
	 */
	public final boolean hasAuthority(String userId, Integer apvId) {
		return getProcessor().hasAuthority(userId, apvId);
	}
}
