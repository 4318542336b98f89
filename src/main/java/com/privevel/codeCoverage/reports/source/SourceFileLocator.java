/*
 * Reads a compiled class file, parses it to get the class name and its recorded source file name,
 * then searches the disk for that source file. The search tries, in order, the class file's own
 * directory, a path with "/bin" replaced by "/src", a sibling "src" directory, and then every
 * directory beside the class path root. The class also serves as its own directory filter for that
 * last listing.
 */
package com.privevel.codeCoverage.reports.source;

import com.analysis.classfile.reader.ClassFileReader;
import com.privevel.codeCoverage.core.Logger;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SourceFileLocator implements FileFilter
{

    private ClassFileReader classFile;
    private File sourceFile;
    private String className;
    boolean shallow;

    public SourceFileLocator(Logger logger, String pathName)
    {
	FileInputStream fi = null;
	byte[] file = null;
	try
	{
	    fi = new FileInputStream(pathName);
	    int length;
	    // The array is sized by available(), which for a local file gives the bytes left to read.
	    file = new byte[length = fi.available()];
	    for(int i = 0; i < length; i++)
	    {
		file[i] = (byte) fi.read();
	    }
	}
	catch(FileNotFoundException fne)
	{
	    logger.log(" no file : " + pathName, true);
	    // On failure the constructor returns before load, so the class name and source file stay
	    // null.
	    return;
	}
	catch(IOException fne)
	{
	    logger.log("Pb with " + pathName, true);
	    return;
	}
	finally
	{
	    if(fi != null)
	    {
		try
		{
		    fi.close();
		}
		catch(IOException ie)
		{
		    // not an issue
		}
	    }
	}

	load(file, pathName, logger);
    }

    public SourceFileLocator(Logger logger, byte[] bytes, String pathName)
    {
	shallow = false;
	load(bytes, pathName, logger);

    }

    public SourceFileLocator(Logger logger, byte[] bytes, String pathName, boolean toSrc)
    {
	shallow = toSrc;
	load(bytes, pathName, logger);
    }
    
    private void load(byte[] bytes, String pathName, Logger logger)
    {
	classFile = new ClassFileReader(bytes);
	classFile.parse();

	// The class name is whatever the parsed reader's toString returns.
	className = classFile.toString();

	final String name = classFile.getSourceFileName();
	// A class file without a source file name leaves sourceFile null.
	if(name != null)
	{
	    sourceFile = findSource(pathName, name, logger);
	}
    }

    public String getClassName()
    {
	return className;
    }

    public File getSourceFile()
    {
	return sourceFile;
    }

    private File findSource(String pathName, String name, Logger logger)
    {
	try
	{
	    final File path = new File(pathName);
	    final String dir = path.getParent();
	    File file = new File(dir, name);
	    // fast search

	    if(file.exists())
	    {
		return file;
	    }

	    // count the package levels of the class

	    final String pathInfo = classFile.getInternalName();
	    final char[] chars = pathInfo.toCharArray();
	    final int len = chars.length;
	    // island ends as the number of path segments. For "com/a/B" that is 3, then 2 after the
	    // decrement. The loop then climbs 3 parents from dir/B.java to reach the class path root.
	    int island = 1;
	    for(int i = 0; i < len; i++)
	    {
		if(chars[i] == '/')
		{
		    island++;
		}
	    }
	    island--; // file name group

	    if(shallow)
	    {
		// In shallow mode only the file name is stripped, so the search base is the class file's
		// own directory.
		file = file.getParentFile();
	    }
	    else
	    {
		while(island >= 0)
		{
		    file = file.getParentFile();
		    island--;
		}
	    }

	    // search in src directory
	    String fileName = file.getAbsolutePath();
	    // Uses a regex on the absolute path, replaces every occurrence, and matches only forward
	    // slashes.
	    fileName = fileName.replaceAll("/bin", "/src");

	    File src = new File(fileName + File.separatorChar + classFile.getInternalName());
	    File parent = src.getParentFile();
	    File temp = new File(parent, name);
	    if(temp.exists())
	    {
		return temp;
	    }

	    // search in parallel src directory

	    final File parentDir = file.getParentFile();
	    src = new File(parentDir.getPath(), "src" + File.separatorChar + classFile.getInternalName());
	    parent = src.getParentFile();
	    temp = new File(parent, name);
	    if(temp.exists())
	    {
		return temp;
	    }

	    // Lists the root and its sibling directories, using accept as the filter. The loop below
	    // checks them from last to first.
	    final File[] pkgDirs = file.getParentFile().listFiles(this);
	    int ctr = pkgDirs.length;

	    // search in all sibling directories
	    File test;
	    do
	    {
		ctr--;
		if(ctr < 0)
		{
		    logger.log("WARNING : unable to find source code for " + name, true);
		    return null;
		}
		test = new File(pkgDirs[ctr].getPath(), File.separatorChar + classFile.getInternalName());
		test = new File(test.getParent(), name);
	    }
	    while(!test.exists());
	    return test;

	}
	catch(NullPointerException e)
	{
	    // A null parent or a failed listing ends up here, and the search logs the same warning and
	    // returns null.
	    logger.log("WARNING : unable to find source code for " + name, true);
	}
	return null;
    }

    @Override
    public boolean accept(File file)
    {
	return file.isDirectory();
    }
}
