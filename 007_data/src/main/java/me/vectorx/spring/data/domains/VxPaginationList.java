/*
 * An ArrayList holding one page of results together with the VxPaginationInfo that describes it;
 * toResposne hands the whole list to VxPaginationResponse.from.
 */
package me.vectorx.spring.data.domains;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 데이터 페이징하기 위한 ArrayList Class
 * 
 *
 */
public class VxPaginationList<E> extends ArrayList<E>	{

	/** 페이징 된 결과 정보 */
	protected VxPaginationInfo paginationInfo;

	private static final long serialVersionUID = 5262908706822736745L;

	/**
	 * Constructors that take no VxPaginationInfo leave paginationInfo null, so getPaginationInfo
	 * and anything built from it must tolerate that.
	 */
	public VxPaginationList()	{
		super();
	}

	public VxPaginationList(Collection<? extends E> c)	{
		super(c);
	}

	public VxPaginationList(Collection<? extends E> c, VxPaginationInfo p)	{
		super(c);
		paginationInfo = p;
	}

	public VxPaginationList(VxPaginationInfo p)	{
		super();
		paginationInfo = p;
	}
	
	@JsonProperty("pagination")
	public VxPaginationInfo getPaginationInfo() {
		return this.paginationInfo;
	}
	
	public VxPaginationResponse<E> toResposne() {
		return VxPaginationResponse.from(this);
	}

}
