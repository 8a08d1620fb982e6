package me.vectorx.spring.data.validation;

import javax.validation.groups.Default;

/**
 * <p>GET: 조회
 * <p>Detail: 상세조회
 * <p>POST: 데이터를 추가/수정.
 * <p>PUT: 전체 데이터를 수정. HTTP PUT
 * <p>PATCH: 특정 데이터를 수정. HTTP PATCH
 * <p>DELETE: 데이터를 삭제
 */
public interface BasicGroups {
	// GET(조회로 대체 사용 가능)
	interface Get extends Default {}
	/**
	 * Every group here extends Default, so validating against any of them also checks constraints
	 * declared with no groups attribute. Numbered copies are separate groups: rules tagged Get are
	 * not checked when validating Get2, letting several requests of one method keep different
	 * rules.
	 */
	interface Get2 extends Default {}
	interface Get3 extends Default {}
	interface Get4 extends Default {}
	interface Get5 extends Default {}

	// GET-detail(상세조회로 대체 사용 가능)
	interface Detail extends Default {}
	interface Detail2 extends Default {}
	interface Detail3 extends Default {}
	interface Detail4 extends Default {}
	interface Detail5 extends Default {}

	// POST
	interface Post extends Default {}
	interface Post2 extends Default{}
	interface Post3 extends Default{}
	interface Post4 extends Default{}
	interface Post5 extends Default{}

	// PUT(전체 데이터 수정)
	interface Put extends Default {}
	interface Put2 extends Default {}
	interface Put3 extends Default {}
	interface Put4 extends Default {}
	interface Put5 extends Default {}

	// PATCH(특정 데이터만 수정)
	interface Patch extends Default {}
	interface Patch2 extends Default {}
	interface Patch3 extends Default {}
	interface Patch4 extends Default {}
	interface Patch5 extends Default {}

	// DELETE
	interface Delete extends Default {}
	interface Delete2 extends Default {}
	interface Delete3 extends Default {}
	interface Delete4 extends Default {}
	interface Delete5 extends Default {}
}
