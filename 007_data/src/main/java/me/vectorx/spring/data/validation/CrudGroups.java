package me.vectorx.spring.data.validation;

import javax.validation.groups.Default;

/**
 * <p>GET: 조회
 * <p>POST: 새로운 데이터를 저장.
 * <p>PUT: 전체 데이터를 수정
 * <p>PATCH: 특정 데이터를 수정
 * <p>DELETE: 데이터를 삭제
 */
public interface CrudGroups {
	// GET(조회)
	interface List extends Default {}
	/**
	 * As in BasicGroups, each extends Default, so constraints with no groups also apply. Numbered
	 * copies are independent; Edit rules are not checked when validating Edit2.
	 */
	interface List2 extends Default {}
	interface List3 extends Default {}

	// GET-detail(상세조회)
	interface Detail extends Default {}
	interface Detail2 extends Default {}
	interface Detail3 extends Default {}

	// POST(저장) and PUT(저장)
	interface Save extends Default {}

	// POST(추가)
	interface Add extends Default {}
	interface Add2 extends Default{}
	interface Add3 extends Default{}

	// PUT(수정) and PATCH(수정)
	interface Edit extends Default {}
	interface Edit2 extends Default {}
	interface Edit3 extends Default {}
	interface Edit4 extends Default {}
	interface Edit5 extends Default {}

	// DELETE(삭제)
	interface Remove extends Default {}
	interface Remove2 extends Default {}
	interface Remove3 extends Default {}
}
