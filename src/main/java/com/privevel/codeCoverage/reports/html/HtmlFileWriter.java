/*
 * Writes the HTML text from HtmlWriter to a file as UTF-8 bytes, matching the charset that
 * beginPage declares. Write and close errors are printed, not thrown, so a failed write does not
 * stop report generation.
 */
package com.privevel.codeCoverage.reports.html;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public class HtmlFileWriter extends HtmlWriter
{

	private DataOutputStream out;
	private FileOutputStream fileOut;

	/**
	 * A file that cannot be opened throws an UncheckedIOException.
	 */
	public HtmlFileWriter(String fileName)
	{
		try
		{
			// The file is created or truncated here, so opening a writer on an existing report
			// replaces it.
			fileOut = new FileOutputStream(new File(fileName));
			out = new DataOutputStream(fileOut);
		}
		catch(FileNotFoundException e)
		{
			throw new UncheckedIOException(e);
		}	
	}

	public HtmlFileWriter(String title, String fileName)
	{
		this(fileName);
		beginPage(title);
		
	}	

	@Override
	protected void write(String string)
	{
		try
		{
			out.write(string.getBytes(StandardCharsets.UTF_8));
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void writeInt(int i)
	{
		// Integers go out as decimal text through the same UTF-8 path.
		write(String.valueOf(i));
	}

	@Override
	public void close()
	{
		try
		{
			out.close();
			fileOut.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

}
