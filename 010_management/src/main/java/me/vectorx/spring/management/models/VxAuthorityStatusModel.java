/*
 * Holds one row of authority-status data for the management module, together with the criteria
 * used to search for such rows. The outer model extends the shared base entity and adds 28 plain
 * fields covering user, department, authority group, menu, scope and history data. Instances come
 * from its no-arg or all-args constructor, or from a generic builder chain that ends in a
 * protected constructor copying the builder's fields. The nested Criteria class is a standalone
 * search object with its own builder. Criteria in turn nests a Lombok-generated SearchValue that
 * repeats three of the Criteria fields.
 */
package me.vectorx.spring.management.models;

import java.time.LocalDateTime;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import me.vectorx.spring.core.utils.annotation.VxMasked;
import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

public class VxAuthorityStatusModel extends VxManagementBaseEntity {

	/** 권한 현황 조회 조건 */
	public static class Criteria {
		/** 시스템 id */
		private String sysCd;
		/** 시작 일시 **/
		private String searchSrtDttm;
		/** 종료 일시 **/
		private String searchEndDttm;
		/** 검색 객체 */
		private SearchValue searchValue;
		/** 조회 정렬 **/
		private String sortItem;
		/**
		 * Free-form direction paired with sortItem; no value is validated or normalised here, so a
		 * null, empty or unexpected string passes through unchanged to whatever consumes the
		 * criteria.
		 */
		private String sortDirection;
		/** 개인정보 마스킹 여부 */
		private boolean maskPrivateInfo;

		/**
		 * Entry point for building criteria, needed because the CriteriaBuilder constructor is
		 * package-private; each call returns a fresh builder with every field null and
		 * maskPrivateInfo false.
		 */
		public static CriteriaBuilder builder() {
			return new CriteriaBuilder();
		}
		public String getSysCd() {
			return sysCd;
		}
		public String getSearchSrtDttm() {
			return searchSrtDttm;
		}
		public String getSearchEndDttm() {
			return searchEndDttm;
		}
		public SearchValue getSearchValue() {
			return searchValue;
		}
		public String getSortItem() {
			return sortItem;
		}
		public String getSortDirection() {
			return sortDirection;
		}
		/**
		 * Primitive flag, so it is never null: it stays false both after the no-arg constructor
		 * and when the builder's maskPrivateInfo method is never called.
		 */
		public boolean isMaskPrivateInfo() {
			return maskPrivateInfo;
		}
		public void setSysCd(String sysCd) {
			this.sysCd = sysCd;
		}
		public void setSearchSrtDttm(String searchSrtDttm) {
			this.searchSrtDttm = searchSrtDttm;
		}
		public void setSearchEndDttm(String searchEndDttm) {
			this.searchEndDttm = searchEndDttm;
		}
		public void setSearchValue(SearchValue searchValue) {
			this.searchValue = searchValue;
		}
		public void setSortItem(String sortItem) {
			this.sortItem = sortItem;
		}
		public void setSortDirection(String sortDirection) {
			this.sortDirection = sortDirection;
		}
		public void setMaskPrivateInfo(boolean maskPrivateInfo) {
			this.maskPrivateInfo = maskPrivateInfo;
		}
		/**
		 * Compares maskPrivateInfo and then the six reference fields in declaration order,
		 * returning false at the first mismatch; a null field equals only a null field.
		 */
		public boolean equals(final Object o) {
			if (o == this) return true;
			if (!(o instanceof Criteria)) return false;
			final Criteria other = (Criteria) o;
			// The reverse canEqual call keeps equality symmetric if a subclass overrides canEqual
			// to refuse plain Criteria instances.
			if (!other.canEqual(this)) return false;
			// The primitive is checked first because it is the cheapest comparison and settles
			// many mismatches before any string comparison runs.
			if (this.isMaskPrivateInfo() != other.isMaskPrivateInfo()) return false;
			final Object this$sysCd = this.getSysCd();
			final Object other$sysCd = other.getSysCd();
			// Null-safe pattern: if this side is null, the result is unequal only when the other
			// side is non-null. With both sysCd values null, the ternary yields false and the
			// comparison moves on.
			if (this$sysCd == null ? other$sysCd != null : !this$sysCd.equals(other$sysCd)) return false;
			final Object this$searchSrtDttm = this.getSearchSrtDttm();
			final Object other$searchSrtDttm = other.getSearchSrtDttm();
			if (this$searchSrtDttm == null ? other$searchSrtDttm != null : !this$searchSrtDttm.equals(other$searchSrtDttm))
				return false;
			final Object this$searchEndDttm = this.getSearchEndDttm();
			final Object other$searchEndDttm = other.getSearchEndDttm();
			if (this$searchEndDttm == null ? other$searchEndDttm != null : !this$searchEndDttm.equals(other$searchEndDttm))
				return false;
			final Object this$searchValue = this.getSearchValue();
			final Object other$searchValue = other.getSearchValue();
			// Delegates to the Lombok-generated SearchValue.equals, so two distinct SearchValue
			// objects holding the same three strings still count as equal here.
			if (this$searchValue == null ? other$searchValue != null : !this$searchValue.equals(other$searchValue))
				return false;
			final Object this$sortItem = this.getSortItem();
			final Object other$sortItem = other.getSortItem();
			if (this$sortItem == null ? other$sortItem != null : !this$sortItem.equals(other$sortItem)) return false;
			final Object this$sortDirection = this.getSortDirection();
			final Object other$sortDirection = other.getSortDirection();
			if (this$sortDirection == null ? other$sortDirection != null : !this$sortDirection.equals(other$sortDirection))
				return false;
			return true;
		}
		/**
		 * Overridable hook used by equals; any Criteria, including a subclass instance, passes
		 * this check.
		 */
		protected boolean canEqual(final Object other) {
			return other instanceof Criteria;
		}
		/**
		 * Folds each field into an int using multiplier 59 and 43 for null, in the same order
		 * equals compares them, so equal criteria always hash alike. For an all-empty Criteria the
		 * flag step gives 1*59+97 = 156, then a null sysCd gives 156*59+43 = 9247, and so on; once
		 * the product exceeds the int range it wraps silently.
		 */
		public int hashCode() {
			final int PRIME = 59;
			int result = 1;
			// Distinct constants encode true as 79 and false as 97, so a criteria differing only
			// in the mask flag hashes differently.
			result = result * PRIME + (this.isMaskPrivateInfo() ? 79 : 97);
			final Object $sysCd = this.getSysCd();
			result = result * PRIME + ($sysCd == null ? 43 : $sysCd.hashCode());
			final Object $searchSrtDttm = this.getSearchSrtDttm();
			result = result * PRIME + ($searchSrtDttm == null ? 43 : $searchSrtDttm.hashCode());
			final Object $searchEndDttm = this.getSearchEndDttm();
			result = result * PRIME + ($searchEndDttm == null ? 43 : $searchEndDttm.hashCode());
			final Object $searchValue = this.getSearchValue();
			result = result * PRIME + ($searchValue == null ? 43 : $searchValue.hashCode());
			final Object $sortItem = this.getSortItem();
			result = result * PRIME + ($sortItem == null ? 43 : $sortItem.hashCode());
			final Object $sortDirection = this.getSortDirection();
			result = result * PRIME + ($sortDirection == null ? 43 : $sortDirection.hashCode());
			return result;
		}
		/**
		 * Embeds searchValue through its own Lombok toString, so nested values appear inline; a
		 * null searchValue prints as null.
		 */
		public String toString() {
			return "VxAuthorityStatusModel.Criteria(sysCd=" + this.getSysCd() + ", searchSrtDttm=" + this.getSearchSrtDttm() + ", searchEndDttm=" + this.getSearchEndDttm() + ", searchValue=" + this.getSearchValue() + ", sortItem=" + this.getSortItem() + ", sortDirection=" + this.getSortDirection() + ", maskPrivateInfo=" + this.isMaskPrivateInfo() + ")";
		}
		/**
		 * Leaves all strings and searchValue null and maskPrivateInfo false, for callers that fill
		 * the object through setters.
		 */
		public Criteria() {
		}
		/**
		 * Parameter order matches field declaration order; CriteriaBuilder.build relies on this
		 * order when it passes its values positionally.
		 */
		public Criteria(String sysCd, String searchSrtDttm, String searchEndDttm, SearchValue searchValue, String sortItem, String sortDirection, boolean maskPrivateInfo) {
			this.sysCd = sysCd;
			this.searchSrtDttm = searchSrtDttm;
			this.searchEndDttm = searchEndDttm;
			this.searchValue = searchValue;
			this.sortItem = sortItem;
			this.sortDirection = sortDirection;
			this.maskPrivateInfo = maskPrivateInfo;
		}
		/**
		 * Hand-written builder that gathers values in its own fields and copies them into a new
		 * Criteria only when build is called; it does not share the model builder's generic
		 * self-typing.
		 */
		public static class CriteriaBuilder {
			private String sysCd;
			private String searchSrtDttm;
			private String searchEndDttm;
			private SearchValue searchValue;
			private String sortItem;
			private String sortDirection;
			/**
			 * Defaults to false, so criteria built without calling maskPrivateInfo leave masking
			 * off.
			 */
			private boolean maskPrivateInfo;
			/**
			 * Package-private, so code outside this package must obtain a builder through
			 * Criteria.builder().
			 */
			CriteriaBuilder() {
			}
			public CriteriaBuilder sysCd(String sysCd) {
				this.sysCd = sysCd;
				return this;
			}
			public CriteriaBuilder searchSrtDttm(String searchSrtDttm) {
				this.searchSrtDttm = searchSrtDttm;
				return this;
			}
			public CriteriaBuilder searchEndDttm(String searchEndDttm) {
				this.searchEndDttm = searchEndDttm;
				return this;
			}
			public CriteriaBuilder searchValue(SearchValue searchValue) {
				this.searchValue = searchValue;
				return this;
			}
			public CriteriaBuilder sortItem(String sortItem) {
				this.sortItem = sortItem;
				return this;
			}
			public CriteriaBuilder sortDirection(String sortDirection) {
				this.sortDirection = sortDirection;
				return this;
			}
			public CriteriaBuilder maskPrivateInfo(boolean maskPrivateInfo) {
				this.maskPrivateInfo = maskPrivateInfo;
				return this;
			}
			/**
			 * Creates a new Criteria on every call, so one builder can produce several objects.
			 * The searchValue object itself is passed by reference, so all those criteria share
			 * it.
			 */
			public Criteria build() {
				return new Criteria(sysCd, searchSrtDttm, searchEndDttm, searchValue, sortItem, sortDirection, maskPrivateInfo);
			}
			public String toString() {
				return "VxAuthorityStatusModel.Criteria.CriteriaBuilder(sysCd=" + this.sysCd + ", searchSrtDttm=" + this.searchSrtDttm + ", searchEndDttm=" + this.searchEndDttm + ", searchValue=" + this.searchValue + ", sortItem=" + this.sortItem + ", sortDirection=" + this.sortDirection + ", maskPrivateInfo=" + this.maskPrivateInfo + ")";
			}
		}

		/**
		 * Lombok generates accessors, equals, hashCode, toString, a builder and both constructors.
		 * Its three fields repeat sysCd, searchSrtDttm and searchEndDttm from Criteria, and
		 * nothing in the shown code keeps the two copies in step, so each must be set separately.
		 * Dates are kept as plain strings and are never parsed or range-checked here.
		 */
		@Data
        @AllArgsConstructor
        @NoArgsConstructor
		@Builder
		public static class SearchValue {
			/** 시스템 id */
			private String sysCd;
			/** 시작 일시 **/
			private String searchSrtDttm;
			/** 종료 일시 **/
			private String searchEndDttm;
		}
	}

	// ========================= 권한 현황 모델 필드 =========================
	/** 권한 id */
	private Integer authId;
	/** 사용자 id */
	@VxMasked(value = "ID")
	private String usrId;
	/** 사용자 명 */
	@VxMasked(value = "NAME")
	private String usrNm;
	/** 입력 일시 */
	private LocalDateTime inpDttm;
	/** 사용자 등록 일시 */
	private LocalDateTime usrRegDttm;
	/** 부서 명 */
	private String deptNm;
	/** 업무 구분 코드 */
	private String workDvCd;
	/** 업무 구분 명 */
	private String workDvNm;
	/** 권한첫등록일자 */
	private String formatInpDttm;
	/** 권한첫등록시간 */
	private String formatRegDttm;
	/** 사용자첫등록일자 */
	private String formatUsrRegDttm;
	/** 권한 그룹 id */
	private Integer authGrpId;
	/** 권한 그룹 명 */
	private String authGrpNm;
	/** 최종 로그인 일시 */
	private LocalDateTime lstLoginDttm;
	/** 권한 여부 */
	private String authYn;
	/** 메뉴명 */
	private String mnuNm;
	/** 권한범위코드 */
	private String authScopCd;
	/** 사용자상태코드 */
	private String usrSttCd;
	/** 권한범위 (기관코드) */
	private String orgCd;
	/** 권한범위 (부서코드) */
	private String deptCd;
	/** 사용시작일시 **/
	private String useSrtDt;
	/** 사용종료일시 **/
	private String useEndDt;
	/** 권한범위 **/
	private Map<String, Boolean> scopeAuthMap;
	/** 메뉴id */
	private Integer mnuId;
	/** 메뉴유형코드 */
	private String mnuTyCd;
	/** 권한유형코드 */
	private String authTyCd;
	/** 권한 유형 명 */
	private String authTyNm;
	/** 권한 이력 id */
	private Integer authHistId;

	/**
	 * Returns the builder under wildcard generics, so callers can chain both base-entity and model
	 * setters and end with build() to get a VxAuthorityStatusModel.
	 */
	public static VxAuthorityStatusModelBuilder<?, ?> builder() {
		return new VxAuthorityStatusModelBuilderImpl();
	}
	public Integer getAuthId() {
		return authId;
	}
	public String getUsrId() {
		return usrId;
	}
	public String getUsrNm() {
		return usrNm;
	}
	public LocalDateTime getInpDttm() {
		return inpDttm;
	}
	public LocalDateTime getUsrRegDttm() {
		return usrRegDttm;
	}
	public String getDeptNm() {
		return deptNm;
	}
	public String getWorkDvCd() {
		return workDvCd;
	}
	public String getWorkDvNm() {
		return workDvNm;
	}
	public String getFormatInpDttm() {
		return formatInpDttm;
	}
	public String getFormatRegDttm() {
		return formatRegDttm;
	}
	public String getFormatUsrRegDttm() {
		return formatUsrRegDttm;
	}
	public Integer getAuthGrpId() {
		return authGrpId;
	}
	public String getAuthGrpNm() {
		return authGrpNm;
	}
	public LocalDateTime getLstLoginDttm() {
		return lstLoginDttm;
	}
	public String getAuthYn() {
		return authYn;
	}
	public String getMnuNm() {
		return mnuNm;
	}
	public String getAuthScopCd() {
		return authScopCd;
	}
	public String getUsrSttCd() {
		return usrSttCd;
	}
	public String getOrgCd() {
		return orgCd;
	}
	public String getDeptCd() {
		return deptCd;
	}
	public String getUseSrtDt() {
		return useSrtDt;
	}
	public String getUseEndDt() {
		return useEndDt;
	}
	/**
	 * Returns the stored map itself, so changes a caller makes to it show up in this model and
	 * alter its equals and hashCode results.
	 */
	public Map<String, Boolean> getScopeAuthMap() {
		return scopeAuthMap;
	}
	public Integer getMnuId() {
		return mnuId;
	}
	public String getMnuTyCd() {
		return mnuTyCd;
	}
	public String getAuthTyCd() {
		return authTyCd;
	}
	public String getAuthTyNm() {
		return authTyNm;
	}
	public Integer getAuthHistId() {
		return authHistId;
	}
	public void setAuthId(Integer authId) {
		this.authId = authId;
	}
	public void setUsrId(String usrId) {
		this.usrId = usrId;
	}
	public void setUsrNm(String usrNm) {
		this.usrNm = usrNm;
	}
	public void setInpDttm(LocalDateTime inpDttm) {
		this.inpDttm = inpDttm;
	}
	public void setUsrRegDttm(LocalDateTime usrRegDttm) {
		this.usrRegDttm = usrRegDttm;
	}
	public void setDeptNm(String deptNm) {
		this.deptNm = deptNm;
	}
	public void setWorkDvCd(String workDvCd) {
		this.workDvCd = workDvCd;
	}
	public void setWorkDvNm(String workDvNm) {
		this.workDvNm = workDvNm;
	}
	public void setFormatInpDttm(String formatInpDttm) {
		this.formatInpDttm = formatInpDttm;
	}
	public void setFormatRegDttm(String formatRegDttm) {
		this.formatRegDttm = formatRegDttm;
	}
	public void setFormatUsrRegDttm(String formatUsrRegDttm) {
		this.formatUsrRegDttm = formatUsrRegDttm;
	}
	public void setAuthGrpId(Integer authGrpId) {
		this.authGrpId = authGrpId;
	}
	public void setAuthGrpNm(String authGrpNm) {
		this.authGrpNm = authGrpNm;
	}
	public void setLstLoginDttm(LocalDateTime lstLoginDttm) {
		this.lstLoginDttm = lstLoginDttm;
	}
	public void setAuthYn(String authYn) {
		this.authYn = authYn;
	}
	public void setMnuNm(String mnuNm) {
		this.mnuNm = mnuNm;
	}
	public void setAuthScopCd(String authScopCd) {
		this.authScopCd = authScopCd;
	}
	public void setUsrSttCd(String usrSttCd) {
		this.usrSttCd = usrSttCd;
	}
	public void setOrgCd(String orgCd) {
		this.orgCd = orgCd;
	}
	public void setDeptCd(String deptCd) {
		this.deptCd = deptCd;
	}
	public void setUseSrtDt(String useSrtDt) {
		this.useSrtDt = useSrtDt;
	}
	public void setUseEndDt(String useEndDt) {
		this.useEndDt = useEndDt;
	}
	/**
	 * Stores the caller's map reference without copying it, so later changes through either
	 * reference are shared.
	 */
	public void setScopeAuthMap(Map<String, Boolean> scopeAuthMap) {
		this.scopeAuthMap = scopeAuthMap;
	}
	public void setMnuId(Integer mnuId) {
		this.mnuId = mnuId;
	}
	public void setMnuTyCd(String mnuTyCd) {
		this.mnuTyCd = mnuTyCd;
	}
	public void setAuthTyCd(String authTyCd) {
		this.authTyCd = authTyCd;
	}
	public void setAuthTyNm(String authTyNm) {
		this.authTyNm = authTyNm;
	}
	public void setAuthHistId(Integer authHistId) {
		this.authHistId = authHistId;
	}
	/**
	 * Lists only the fields declared here, with no base-entity fields, and prints usrId and usrNm
	 * exactly as stored.
	 */
	public String toString() {
		return "VxAuthorityStatusModel(authId=" + this.getAuthId() + ", usrId=" + this.getUsrId() + ", usrNm=" + this.getUsrNm() + ", inpDttm=" + this.getInpDttm() + ", usrRegDttm=" + this.getUsrRegDttm() + ", deptNm=" + this.getDeptNm() + ", workDvCd=" + this.getWorkDvCd() + ", workDvNm=" + this.getWorkDvNm() + ", formatInpDttm=" + this.getFormatInpDttm() + ", formatRegDttm=" + this.getFormatRegDttm() + ", formatUsrRegDttm=" + this.getFormatUsrRegDttm() + ", authGrpId=" + this.getAuthGrpId() + ", authGrpNm=" + this.getAuthGrpNm() + ", lstLoginDttm=" + this.getLstLoginDttm() + ", authYn=" + this.getAuthYn() + ", mnuNm=" + this.getMnuNm() + ", authScopCd=" + this.getAuthScopCd() + ", usrSttCd=" + this.getUsrSttCd() + ", orgCd=" + this.getOrgCd() + ", deptCd=" + this.getDeptCd() + ", useSrtDt=" + this.getUseSrtDt() + ", useEndDt=" + this.getUseEndDt() + ", scopeAuthMap=" + this.getScopeAuthMap() + ", mnuId=" + this.getMnuId() + ", mnuTyCd=" + this.getMnuTyCd() + ", authTyCd=" + this.getAuthTyCd() + ", authTyNm=" + this.getAuthTyNm() + ", authHistId=" + this.getAuthHistId() + ")";
	}
	/**
	 * Checks the four Integer ids first, then the remaining fields in declaration order, returning
	 * false at the first mismatch. Inherited base-entity state is not consulted.
	 */
	public boolean equals(final Object o) {
		if (o == this) return true;
		if (!(o instanceof VxAuthorityStatusModel)) return false;
		final VxAuthorityStatusModel other = (VxAuthorityStatusModel) o;
		// The reverse canEqual call keeps the comparison symmetric when a subclass narrows what it
		// accepts.
		if (!other.canEqual(this)) return false;
		// Integer values are compared with equals rather than by reference, so two boxed ids of,
		// for example, 1000 match even when they are separate Integer objects.
		final Object this$authId = this.getAuthId();
		final Object other$authId = other.getAuthId();
		if (this$authId == null ? other$authId != null : !this$authId.equals(other$authId)) return false;
		final Object this$authGrpId = this.getAuthGrpId();
		final Object other$authGrpId = other.getAuthGrpId();
		if (this$authGrpId == null ? other$authGrpId != null : !this$authGrpId.equals(other$authGrpId)) return false;
		final Object this$mnuId = this.getMnuId();
		final Object other$mnuId = other.getMnuId();
		if (this$mnuId == null ? other$mnuId != null : !this$mnuId.equals(other$mnuId)) return false;
		final Object this$authHistId = this.getAuthHistId();
		final Object other$authHistId = other.getAuthHistId();
		if (this$authHistId == null ? other$authHistId != null : !this$authHistId.equals(other$authHistId)) return false;
		final Object this$usrId = this.getUsrId();
		final Object other$usrId = other.getUsrId();
		if (this$usrId == null ? other$usrId != null : !this$usrId.equals(other$usrId)) return false;
		final Object this$usrNm = this.getUsrNm();
		final Object other$usrNm = other.getUsrNm();
		if (this$usrNm == null ? other$usrNm != null : !this$usrNm.equals(other$usrNm)) return false;
		final Object this$inpDttm = this.getInpDttm();
		final Object other$inpDttm = other.getInpDttm();
		if (this$inpDttm == null ? other$inpDttm != null : !this$inpDttm.equals(other$inpDttm)) return false;
		final Object this$usrRegDttm = this.getUsrRegDttm();
		final Object other$usrRegDttm = other.getUsrRegDttm();
		if (this$usrRegDttm == null ? other$usrRegDttm != null : !this$usrRegDttm.equals(other$usrRegDttm)) return false;
		final Object this$deptNm = this.getDeptNm();
		final Object other$deptNm = other.getDeptNm();
		if (this$deptNm == null ? other$deptNm != null : !this$deptNm.equals(other$deptNm)) return false;
		final Object this$workDvCd = this.getWorkDvCd();
		final Object other$workDvCd = other.getWorkDvCd();
		if (this$workDvCd == null ? other$workDvCd != null : !this$workDvCd.equals(other$workDvCd)) return false;
		final Object this$workDvNm = this.getWorkDvNm();
		final Object other$workDvNm = other.getWorkDvNm();
		if (this$workDvNm == null ? other$workDvNm != null : !this$workDvNm.equals(other$workDvNm)) return false;
		final Object this$formatInpDttm = this.getFormatInpDttm();
		final Object other$formatInpDttm = other.getFormatInpDttm();
		if (this$formatInpDttm == null ? other$formatInpDttm != null : !this$formatInpDttm.equals(other$formatInpDttm))
			return false;
		final Object this$formatRegDttm = this.getFormatRegDttm();
		final Object other$formatRegDttm = other.getFormatRegDttm();
		if (this$formatRegDttm == null ? other$formatRegDttm != null : !this$formatRegDttm.equals(other$formatRegDttm))
			return false;
		final Object this$formatUsrRegDttm = this.getFormatUsrRegDttm();
		final Object other$formatUsrRegDttm = other.getFormatUsrRegDttm();
		if (this$formatUsrRegDttm == null ? other$formatUsrRegDttm != null : !this$formatUsrRegDttm.equals(other$formatUsrRegDttm))
			return false;
		final Object this$authGrpNm = this.getAuthGrpNm();
		final Object other$authGrpNm = other.getAuthGrpNm();
		if (this$authGrpNm == null ? other$authGrpNm != null : !this$authGrpNm.equals(other$authGrpNm)) return false;
		final Object this$lstLoginDttm = this.getLstLoginDttm();
		final Object other$lstLoginDttm = other.getLstLoginDttm();
		if (this$lstLoginDttm == null ? other$lstLoginDttm != null : !this$lstLoginDttm.equals(other$lstLoginDttm))
			return false;
		final Object this$authYn = this.getAuthYn();
		final Object other$authYn = other.getAuthYn();
		if (this$authYn == null ? other$authYn != null : !this$authYn.equals(other$authYn)) return false;
		final Object this$mnuNm = this.getMnuNm();
		final Object other$mnuNm = other.getMnuNm();
		if (this$mnuNm == null ? other$mnuNm != null : !this$mnuNm.equals(other$mnuNm)) return false;
		final Object this$authScopCd = this.getAuthScopCd();
		final Object other$authScopCd = other.getAuthScopCd();
		if (this$authScopCd == null ? other$authScopCd != null : !this$authScopCd.equals(other$authScopCd)) return false;
		final Object this$usrSttCd = this.getUsrSttCd();
		final Object other$usrSttCd = other.getUsrSttCd();
		if (this$usrSttCd == null ? other$usrSttCd != null : !this$usrSttCd.equals(other$usrSttCd)) return false;
		final Object this$orgCd = this.getOrgCd();
		final Object other$orgCd = other.getOrgCd();
		if (this$orgCd == null ? other$orgCd != null : !this$orgCd.equals(other$orgCd)) return false;
		final Object this$deptCd = this.getDeptCd();
		final Object other$deptCd = other.getDeptCd();
		if (this$deptCd == null ? other$deptCd != null : !this$deptCd.equals(other$deptCd)) return false;
		final Object this$useSrtDt = this.getUseSrtDt();
		final Object other$useSrtDt = other.getUseSrtDt();
		if (this$useSrtDt == null ? other$useSrtDt != null : !this$useSrtDt.equals(other$useSrtDt)) return false;
		final Object this$useEndDt = this.getUseEndDt();
		final Object other$useEndDt = other.getUseEndDt();
		if (this$useEndDt == null ? other$useEndDt != null : !this$useEndDt.equals(other$useEndDt)) return false;
		// Map.equals compares entries, so two different map instances with the same keys and
		// Boolean values count as equal.
		final Object this$scopeAuthMap = this.getScopeAuthMap();
		final Object other$scopeAuthMap = other.getScopeAuthMap();
		if (this$scopeAuthMap == null ? other$scopeAuthMap != null : !this$scopeAuthMap.equals(other$scopeAuthMap))
			return false;
		final Object this$mnuTyCd = this.getMnuTyCd();
		final Object other$mnuTyCd = other.getMnuTyCd();
		if (this$mnuTyCd == null ? other$mnuTyCd != null : !this$mnuTyCd.equals(other$mnuTyCd)) return false;
		final Object this$authTyCd = this.getAuthTyCd();
		final Object other$authTyCd = other.getAuthTyCd();
		if (this$authTyCd == null ? other$authTyCd != null : !this$authTyCd.equals(other$authTyCd)) return false;
		final Object this$authTyNm = this.getAuthTyNm();
		final Object other$authTyNm = other.getAuthTyNm();
		if (this$authTyNm == null ? other$authTyNm != null : !this$authTyNm.equals(other$authTyNm)) return false;
		return true;
	}
	/**
	 * Hook consulted by equals; any VxAuthorityStatusModel, including a subclass instance, is
	 * accepted here.
	 */
	protected boolean canEqual(final Object other) {
		return other instanceof VxAuthorityStatusModel;
	}
	/**
	 * Uses the same fields in the same order as equals, with multiplier 59 and 43 for null,
	 * keeping the equals and hashCode contract. With every field null it starts 1*59+43 = 102,
	 * then 102*59+43 = 6061, and so on. Because every field is mutable, changing one after the
	 * object is placed in a hash-based collection changes its hash code.
	 */
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		final Object $authId = this.getAuthId();
		result = result * PRIME + ($authId == null ? 43 : $authId.hashCode());
		final Object $authGrpId = this.getAuthGrpId();
		result = result * PRIME + ($authGrpId == null ? 43 : $authGrpId.hashCode());
		final Object $mnuId = this.getMnuId();
		result = result * PRIME + ($mnuId == null ? 43 : $mnuId.hashCode());
		final Object $authHistId = this.getAuthHistId();
		result = result * PRIME + ($authHistId == null ? 43 : $authHistId.hashCode());
		final Object $usrId = this.getUsrId();
		result = result * PRIME + ($usrId == null ? 43 : $usrId.hashCode());
		final Object $usrNm = this.getUsrNm();
		result = result * PRIME + ($usrNm == null ? 43 : $usrNm.hashCode());
		final Object $inpDttm = this.getInpDttm();
		result = result * PRIME + ($inpDttm == null ? 43 : $inpDttm.hashCode());
		final Object $usrRegDttm = this.getUsrRegDttm();
		result = result * PRIME + ($usrRegDttm == null ? 43 : $usrRegDttm.hashCode());
		final Object $deptNm = this.getDeptNm();
		result = result * PRIME + ($deptNm == null ? 43 : $deptNm.hashCode());
		final Object $workDvCd = this.getWorkDvCd();
		result = result * PRIME + ($workDvCd == null ? 43 : $workDvCd.hashCode());
		final Object $workDvNm = this.getWorkDvNm();
		result = result * PRIME + ($workDvNm == null ? 43 : $workDvNm.hashCode());
		final Object $formatInpDttm = this.getFormatInpDttm();
		result = result * PRIME + ($formatInpDttm == null ? 43 : $formatInpDttm.hashCode());
		final Object $formatRegDttm = this.getFormatRegDttm();
		result = result * PRIME + ($formatRegDttm == null ? 43 : $formatRegDttm.hashCode());
		final Object $formatUsrRegDttm = this.getFormatUsrRegDttm();
		result = result * PRIME + ($formatUsrRegDttm == null ? 43 : $formatUsrRegDttm.hashCode());
		final Object $authGrpNm = this.getAuthGrpNm();
		result = result * PRIME + ($authGrpNm == null ? 43 : $authGrpNm.hashCode());
		final Object $lstLoginDttm = this.getLstLoginDttm();
		result = result * PRIME + ($lstLoginDttm == null ? 43 : $lstLoginDttm.hashCode());
		final Object $authYn = this.getAuthYn();
		result = result * PRIME + ($authYn == null ? 43 : $authYn.hashCode());
		final Object $mnuNm = this.getMnuNm();
		result = result * PRIME + ($mnuNm == null ? 43 : $mnuNm.hashCode());
		final Object $authScopCd = this.getAuthScopCd();
		result = result * PRIME + ($authScopCd == null ? 43 : $authScopCd.hashCode());
		final Object $usrSttCd = this.getUsrSttCd();
		result = result * PRIME + ($usrSttCd == null ? 43 : $usrSttCd.hashCode());
		final Object $orgCd = this.getOrgCd();
		result = result * PRIME + ($orgCd == null ? 43 : $orgCd.hashCode());
		final Object $deptCd = this.getDeptCd();
		result = result * PRIME + ($deptCd == null ? 43 : $deptCd.hashCode());
		final Object $useSrtDt = this.getUseSrtDt();
		result = result * PRIME + ($useSrtDt == null ? 43 : $useSrtDt.hashCode());
		final Object $useEndDt = this.getUseEndDt();
		result = result * PRIME + ($useEndDt == null ? 43 : $useEndDt.hashCode());
		final Object $scopeAuthMap = this.getScopeAuthMap();
		result = result * PRIME + ($scopeAuthMap == null ? 43 : $scopeAuthMap.hashCode());
		final Object $mnuTyCd = this.getMnuTyCd();
		result = result * PRIME + ($mnuTyCd == null ? 43 : $mnuTyCd.hashCode());
		final Object $authTyCd = this.getAuthTyCd();
		result = result * PRIME + ($authTyCd == null ? 43 : $authTyCd.hashCode());
		final Object $authTyNm = this.getAuthTyNm();
		result = result * PRIME + ($authTyNm == null ? 43 : $authTyNm.hashCode());
		return result;
	}
	/**
	 * Self-typed builder: C is the product type and B the concrete builder, so each setter returns
	 * B and chains stay on the subclass builder. It extends the base-entity builder, so inherited
	 * fields are collected in the same chain.
	 */
	public static abstract class VxAuthorityStatusModelBuilder<C extends VxAuthorityStatusModel, B extends VxAuthorityStatusModelBuilder<C, B>> extends VxManagementBaseEntity.VxManagementBaseEntityBuilder<C, B> {
		private Integer authId;
		private String usrId;
		private String usrNm;
		private LocalDateTime inpDttm;
		private LocalDateTime usrRegDttm;
		private String deptNm;
		private String workDvCd;
		private String workDvNm;
		private String formatInpDttm;
		private String formatRegDttm;
		private String formatUsrRegDttm;
		private Integer authGrpId;
		private String authGrpNm;
		private LocalDateTime lstLoginDttm;
		private String authYn;
		private String mnuNm;
		private String authScopCd;
		private String usrSttCd;
		private String orgCd;
		private String deptCd;
		private String useSrtDt;
		private String useEndDt;
		private Map<String, Boolean> scopeAuthMap;
		private Integer mnuId;
		private String mnuTyCd;
		private String authTyCd;
		private String authTyNm;
		private Integer authHistId;
		/**
		 * Each setter stores its value and returns self(); calling the same setter twice keeps the
		 * last value.
		 */
		public B authId(Integer authId) {
			this.authId = authId;
			return self();
		}
		public B usrId(String usrId) {
			this.usrId = usrId;
			return self();
		}
		public B usrNm(String usrNm) {
			this.usrNm = usrNm;
			return self();
		}
		public B inpDttm(LocalDateTime inpDttm) {
			this.inpDttm = inpDttm;
			return self();
		}
		public B usrRegDttm(LocalDateTime usrRegDttm) {
			this.usrRegDttm = usrRegDttm;
			return self();
		}
		public B deptNm(String deptNm) {
			this.deptNm = deptNm;
			return self();
		}
		public B workDvCd(String workDvCd) {
			this.workDvCd = workDvCd;
			return self();
		}
		public B workDvNm(String workDvNm) {
			this.workDvNm = workDvNm;
			return self();
		}
		public B formatInpDttm(String formatInpDttm) {
			this.formatInpDttm = formatInpDttm;
			return self();
		}
		public B formatRegDttm(String formatRegDttm) {
			this.formatRegDttm = formatRegDttm;
			return self();
		}
		public B formatUsrRegDttm(String formatUsrRegDttm) {
			this.formatUsrRegDttm = formatUsrRegDttm;
			return self();
		}
		public B authGrpId(Integer authGrpId) {
			this.authGrpId = authGrpId;
			return self();
		}
		public B authGrpNm(String authGrpNm) {
			this.authGrpNm = authGrpNm;
			return self();
		}
		public B lstLoginDttm(LocalDateTime lstLoginDttm) {
			this.lstLoginDttm = lstLoginDttm;
			return self();
		}
		public B authYn(String authYn) {
			this.authYn = authYn;
			return self();
		}
		public B mnuNm(String mnuNm) {
			this.mnuNm = mnuNm;
			return self();
		}
		public B authScopCd(String authScopCd) {
			this.authScopCd = authScopCd;
			return self();
		}
		public B usrSttCd(String usrSttCd) {
			this.usrSttCd = usrSttCd;
			return self();
		}
		public B orgCd(String orgCd) {
			this.orgCd = orgCd;
			return self();
		}
		public B deptCd(String deptCd) {
			this.deptCd = deptCd;
			return self();
		}
		public B useSrtDt(String useSrtDt) {
			this.useSrtDt = useSrtDt;
			return self();
		}
		public B useEndDt(String useEndDt) {
			this.useEndDt = useEndDt;
			return self();
		}
		public B scopeAuthMap(Map<String, Boolean> scopeAuthMap) {
			this.scopeAuthMap = scopeAuthMap;
			return self();
		}
		public B mnuId(Integer mnuId) {
			this.mnuId = mnuId;
			return self();
		}
		public B mnuTyCd(String mnuTyCd) {
			this.mnuTyCd = mnuTyCd;
			return self();
		}
		public B authTyCd(String authTyCd) {
			this.authTyCd = authTyCd;
			return self();
		}
		public B authTyNm(String authTyNm) {
			this.authTyNm = authTyNm;
			return self();
		}
		public B authHistId(Integer authHistId) {
			this.authHistId = authHistId;
			return self();
		}
		/**
		 * Supplies the concrete builder type to the setters without an unchecked cast.
		 */
		protected abstract B self();
		/**
		 * Implemented by the concrete builder to construct the final model from the collected
		 * values.
		 */
		public abstract C build();
		/**
		 * Unlike the model's own toString, this output includes the base builder's text through
		 * super.toString().
		 */
		public String toString() {
			return "VxAuthorityStatusModel.VxAuthorityStatusModelBuilder(super=" + super.toString() + ", authId=" + this.authId + ", usrId=" + this.usrId + ", usrNm=" + this.usrNm + ", inpDttm=" + this.inpDttm + ", usrRegDttm=" + this.usrRegDttm + ", deptNm=" + this.deptNm + ", workDvCd=" + this.workDvCd + ", workDvNm=" + this.workDvNm + ", formatInpDttm=" + this.formatInpDttm + ", formatRegDttm=" + this.formatRegDttm + ", formatUsrRegDttm=" + this.formatUsrRegDttm + ", authGrpId=" + this.authGrpId + ", authGrpNm=" + this.authGrpNm + ", lstLoginDttm=" + this.lstLoginDttm + ", authYn=" + this.authYn + ", mnuNm=" + this.mnuNm + ", authScopCd=" + this.authScopCd + ", usrSttCd=" + this.usrSttCd + ", orgCd=" + this.orgCd + ", deptCd=" + this.deptCd + ", useSrtDt=" + this.useSrtDt + ", useEndDt=" + this.useEndDt + ", scopeAuthMap=" + this.scopeAuthMap + ", mnuId=" + this.mnuId + ", mnuTyCd=" + this.mnuTyCd + ", authTyCd=" + this.authTyCd + ", authTyNm=" + this.authTyNm + ", authHistId=" + this.authHistId + ")";
		}
	}
	/**
	 * The only concrete builder shown; it is private, so instances come from
	 * VxAuthorityStatusModel.builder() alone.
	 */
	private static final class VxAuthorityStatusModelBuilderImpl extends VxAuthorityStatusModelBuilder<VxAuthorityStatusModel, VxAuthorityStatusModelBuilderImpl> {
		private VxAuthorityStatusModelBuilderImpl() {
		}
		protected VxAuthorityStatusModelBuilderImpl self() {
			return this;
		}
		/**
		 * Passes this builder to the protected constructor, which copies every collected field.
		 */
		public VxAuthorityStatusModel build() {
			return new VxAuthorityStatusModel(this);
		}
	}
	/**
	 * Builder-based constructor: the base entity is initialised from the same builder first, then
	 * each field declared here is copied across.
	 */
	protected VxAuthorityStatusModel(final VxAuthorityStatusModelBuilder<?, ?> b) {
		// Must be the first statement, so inherited state is set before any field of this class.
		super(b);
		this.authId = b.authId;
		this.usrId = b.usrId;
		this.usrNm = b.usrNm;
		this.inpDttm = b.inpDttm;
		this.usrRegDttm = b.usrRegDttm;
		this.deptNm = b.deptNm;
		this.workDvCd = b.workDvCd;
		this.workDvNm = b.workDvNm;
		this.formatInpDttm = b.formatInpDttm;
		this.formatRegDttm = b.formatRegDttm;
		this.formatUsrRegDttm = b.formatUsrRegDttm;
		this.authGrpId = b.authGrpId;
		this.authGrpNm = b.authGrpNm;
		this.lstLoginDttm = b.lstLoginDttm;
		this.authYn = b.authYn;
		this.mnuNm = b.mnuNm;
		this.authScopCd = b.authScopCd;
		this.usrSttCd = b.usrSttCd;
		this.orgCd = b.orgCd;
		this.deptCd = b.deptCd;
		this.useSrtDt = b.useSrtDt;
		this.useEndDt = b.useEndDt;
		// The map reference is copied from the builder unchanged, so the builder and the built
		// model share one map.
		this.scopeAuthMap = b.scopeAuthMap;
		this.mnuId = b.mnuId;
		this.mnuTyCd = b.mnuTyCd;
		this.authTyCd = b.authTyCd;
		this.authTyNm = b.authTyNm;
		this.authHistId = b.authHistId;
	}
	/**
	 * Leaves every field null; the implicit super() runs the base entity's no-arg constructor.
	 */
	public VxAuthorityStatusModel() {
	}
	/**
	 * Arguments follow field declaration order; the implicit super() means inherited base-entity
	 * fields get only their no-arg defaults and are not set by this constructor.
	 */
	public VxAuthorityStatusModel(Integer authId, String usrId, String usrNm, LocalDateTime inpDttm, LocalDateTime usrRegDttm, String deptNm, String workDvCd, String workDvNm, String formatInpDttm, String formatRegDttm, String formatUsrRegDttm, Integer authGrpId, String authGrpNm, LocalDateTime lstLoginDttm, String authYn, String mnuNm, String authScopCd, String usrSttCd, String orgCd, String deptCd, String useSrtDt, String useEndDt, Map<String, Boolean> scopeAuthMap, Integer mnuId, String mnuTyCd, String authTyCd, String authTyNm, Integer authHistId) {
		this.authId = authId;
		this.usrId = usrId;
		this.usrNm = usrNm;
		this.inpDttm = inpDttm;
		this.usrRegDttm = usrRegDttm;
		this.deptNm = deptNm;
		this.workDvCd = workDvCd;
		this.workDvNm = workDvNm;
		this.formatInpDttm = formatInpDttm;
		this.formatRegDttm = formatRegDttm;
		this.formatUsrRegDttm = formatUsrRegDttm;
		this.authGrpId = authGrpId;
		this.authGrpNm = authGrpNm;
		this.lstLoginDttm = lstLoginDttm;
		this.authYn = authYn;
		this.mnuNm = mnuNm;
		this.authScopCd = authScopCd;
		this.usrSttCd = usrSttCd;
		this.orgCd = orgCd;
		this.deptCd = deptCd;
		this.useSrtDt = useSrtDt;
		this.useEndDt = useEndDt;
		this.scopeAuthMap = scopeAuthMap;
		this.mnuId = mnuId;
		this.mnuTyCd = mnuTyCd;
		this.authTyCd = authTyCd;
		this.authTyNm = authTyNm;
		this.authHistId = authHistId;
	}
}
