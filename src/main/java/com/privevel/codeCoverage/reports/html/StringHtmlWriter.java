/*
 * Builds HTML text in memory so a fragment can be put together first and later inserted into a
 * page through writeBuffer.
 */
package com.privevel.codeCoverage.reports.html;

public class StringHtmlWriter extends HtmlWriter
{
	private StringBuffer buffer;

	public StringHtmlWriter()
	{
		buffer = new StringBuffer(2000);
	}

	public StringHtmlWriter(String title)
	{
		this();
		beginPage(title);
	}

	@Override
	protected void write(String string)
	{
		buffer.append(string);
	}

	@Override
	protected void writeInt(int i)
	{
		buffer.append(i);
	}
	
	/**
	 * Bypasses escaping and indentation for callers that already have HTML.
	 */
	public void writeRaw(String data)
	{
		write(data);
	}
	
	public void writeRawInt(int data)
	{
		writeInt(data);
	}
	
	public String getContent()
	{
		// Returns a snapshot; later writes do not change the string already returned.
		return buffer.toString();
	}

}
