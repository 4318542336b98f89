package com.privevel.codeCoverage.reports.html;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class HtmlFileWriter extends HtmlWriter
{

	private DataOutputStream out;
	private FileOutputStream fileOut;

	/**
	 * On FileNotFoundException the trace is printed and out stays null.
	 */
	public HtmlFileWriter(String fileName)
	{
		try
		{
			fileOut = new FileOutputStream(new File(fileName));
			out = new DataOutputStream(fileOut);
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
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
			// writeBytes keeps only the low byte of each char.
			out.writeBytes(string);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void writeInt(int i)
	{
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
