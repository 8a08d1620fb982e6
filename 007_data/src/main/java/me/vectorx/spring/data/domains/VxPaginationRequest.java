/*
 * Describes a page request (current page, page size, sort orders) and supplies factories and
 * defaulting helpers built on VxDefaultPaginationRequest, which is also the type Jackson
 * deserializes into. The defaulting methods set orders only when none exist, so caller-supplied
 * orders win. Apart from allRequest(), each factory starts from allRequest() and then overwrites
 * fields.
 */
package me.vectorx.spring.data.domains;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * Pagination 요청 정보를 제공하는 Interface
 * 
 *
 */
@JsonDeserialize(as = VxDefaultPaginationRequest.class)
public interface VxPaginationRequest {

	Integer getCurrentPage();
	Integer getPageSize();

	List<Order> getOrders();
	void setOrders(List<Order> orders);
	
	default void setDefaultOrder(String orderByQuery, OrderDirection direction) {
		// A null order list and an empty one both count as unset, which is the same test as the
		// defaultOrder overloads; Arrays.asList returns a fixed-size list, so a later add on it
		// throws UnsupportedOperationException.
		if (getOrders() == null || getOrders().size() < 1) {
			VxDefaultPaginationRequest.DefaultOrder orderBy = new VxDefaultPaginationRequest.DefaultOrder();
			orderBy.setName(orderByQuery);
			orderBy.setDirection(direction);
			setOrders(Arrays.asList(orderBy));
		}
	}
	
	enum OrderDirection {
		ASC, DESC
	}
	
	@JsonDeserialize(as = VxDefaultPaginationRequest.DefaultOrder.class)
	public static interface Order {
		public String getName();
		public OrderDirection getDirection();
		
		static Order of(String name, OrderDirection direction) {
			return VxDefaultPaginationRequest.DefaultOrder.of(name, direction);
		}
		
		static List<Order> of(String name1, OrderDirection direction1, String name2, OrderDirection direction2) {
			return Arrays.asList(VxDefaultPaginationRequest.DefaultOrder.of(name1, direction1),
					VxDefaultPaginationRequest.DefaultOrder.of(name2, direction2));
		}
		
		static Order from(String orderByQuery) {
			return VxDefaultPaginationRequest.DefaultOrder.from(orderByQuery);
		}
	}
	
	default VxPaginationRequest defaultOrder(String orderByQuery, OrderDirection direction) {
		if (CollectionUtils.isNotEmpty(getOrders()))	{
			return this;
		}
		setOrders(Arrays.asList(Order.of(orderByQuery, direction)));
		return this;
	}
	
	/**
	 * Order.from parses each string in argument order; with no arguments an empty list is stored,
	 * which still counts as unset for a later defaultOrder call.
	 */
	default VxPaginationRequest defaultOrder(String ...orderByQuery) {
		if (CollectionUtils.isNotEmpty(getOrders()))	{
			return this;
		}

		List<Order> orderBys = new ArrayList<>();
		for (String orderQuery : orderByQuery) {
			orderBys.add(Order.from(orderQuery));
		}

		setOrders(orderBys);
		return this;
	}
	
	default VxPaginationRequest defaultOrder(List<Order> orders) {
		if (CollectionUtils.isNotEmpty(getOrders()))	{
			return this;
		}
		setOrders(orders);
		return this;
	}
	
	/**
	 * Builds a request for page 1 with page size 0. The overloads below cast its result back to
	 * VxDefaultPaginationRequest, which holds because this method creates that type.
	 */
	static VxPaginationRequest allRequest() {
		VxDefaultPaginationRequest request = new VxDefaultPaginationRequest();
		request.setCurrentPage(1);
		request.setPageSize(0);
		return request;
	}
	
	static VxPaginationRequest allRequest(Order order) {
		VxDefaultPaginationRequest request = (VxDefaultPaginationRequest) allRequest();
		request.setOrders(Arrays.asList(order));
		return request;
	}
	
	static VxPaginationRequest allRequest(String name, OrderDirection direction) {
		VxDefaultPaginationRequest request = (VxDefaultPaginationRequest) allRequest();
		request.setOrders(Arrays.asList(Order.of(name, direction)));
		return request;		
	}
	
	/**
	 * Sets the size before the page and replaces the orders from allRequest; passing no Order
	 * yields an empty, fixed-size order list.
	 */
	static VxPaginationRequest pageRequest(int pageSize, int page, Order... order) {
		VxDefaultPaginationRequest request = (VxDefaultPaginationRequest) allRequest();
		request.setPageSize(pageSize);
		request.setCurrentPage(page);
		request.setOrders(Arrays.asList(order));
		return request;		
	}
}
