/*
 * A checked exception, so callers must catch or declare it; it carries at most a message.
 */
package me.vectorx.spring.mvc.tobe.xapi.excel.imports;

public class POIEventModelException extends Exception
{
	private static final long	serialVersionUID	= 7334924694855129404L;

	public POIEventModelException()
	{
		super();
	}

	public POIEventModelException(String message)
	{
		super(message);
	}

}
