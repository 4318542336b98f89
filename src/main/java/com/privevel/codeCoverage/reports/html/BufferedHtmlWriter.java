/*
 * Collects HTML text in memory and passes it to the file writer in large chunks, not on every
 * small write. Callers must call close so the last chunk is written before the file is closed.
 */
package com.privevel.codeCoverage.reports.html;

public class BufferedHtmlWriter extends HtmlFileWriter
{
	private StringBuffer buffer;
	
	public BufferedHtmlWriter(String fileName)
	{
		super(fileName);
		buffer = new StringBuffer(1000000);
	}
	
	public BufferedHtmlWriter(String title, String fileName)
	{
		this(fileName);
		beginPage(title);
	}

	@Override
	protected void write(String string)
	{
		final int len = buffer.length();
		// Flushes before the buffer passes its 1,000,000-character starting capacity. A single
		// string longer than the rest is still appended whole.
		if(len > 950000)
		{
			flushBuffer();
		}
		buffer.append(string);
	}

	@Override
	public void flush()
	{
		flushBuffer();
	}

	/**
	 * Writes what is left in the buffer before the file is closed.
	 */
	@Override
	public void close()
	{
		flushBuffer();
		super.close();
	}
	
	private void flushBuffer()
	{
		super.write(buffer.toString());
		buffer.setLength(0);
	}
	
}
