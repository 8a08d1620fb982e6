package me.vectorx.spring.data.domains;

/**
 * Pagination 정보를 제공하는 Interface
 * 
 *
 */
public interface VxPaginationInfo {

	/**
	 * Exposed in JSON under "pagination" when held by VxPaginationList.
	 */
	int getPage();

	int getLimit();

	int getTotalCount();

}
