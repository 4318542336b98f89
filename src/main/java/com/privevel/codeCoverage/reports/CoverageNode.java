/*
 * Holds coverage data for one named unit: a growable names array, parallel arrays of line numbers
 * and their counts, and per-name group numbers. Names are added first, then trimNames or allocate
 * size the arrays. markCovered and groupStatus then read groups, where a 0 entry takes the group
 * of the nearest non-zero entry before it.
 */
package com.privevel.codeCoverage.reports;

import com.privevel.codeCoverage.data.CoverageItem;
import com.privevel.codeCoverage.data.CoverageSummary;

public class CoverageNode implements CoverageItem
{

	public String name;
	public int lineIndex;
	public int nameIndex;
	public String[] names;
	public String fileName;
	public int[] lines;
	public int[] counts;
	public int count;
	public char[] chars;
	public String[] labels;
	public int[] groups;
	public int[] sizes;
	private String tag;

	public CoverageNode(String name, String fileName)
	{
		this.name = name;
		names = new String[10];
		nameIndex = -1;
		this.fileName = fileName;
		lineIndex = -1;
	}

	public void addName(String name)
	{
		try
		{
			// The index is incremented before the store fails, so nameIndex already equals the old
			// length here. With the first 10 slots, the 11th name makes nameIndex 10, a 20-slot
			// array is made, 10 names are copied and the new name goes to slot 10.
			names[++nameIndex] = name;
		}
		catch(ArrayIndexOutOfBoundsException ae)
		{
			String[] otherNames = new String[2 * nameIndex];
			System.arraycopy(names, 0, otherNames, 0, nameIndex);
			names = otherNames;
			names[nameIndex] = name;
		}
	}

	public void addLine(int line, int count)
	{
		if(lines == null)
		{
			lines = new int[1];
		}
		if(counts == null)
		{
			counts = new int[1];
		}
		try
		{
			// Both arrays grow by one slot per overflow, so they stay full and equal in length.
			// For example, the second line makes lineIndex 1, a 2-slot array is made and 1 entry
			// is copied.
			lines[++lineIndex] = line;
			counts[lineIndex] = count;
		}
		catch(ArrayIndexOutOfBoundsException ae)
		{
			System.arraycopy(lines, 0, lines = new int[1 + lineIndex], 0, lineIndex);
			System.arraycopy(counts, 0, counts = new int[1 + lineIndex], 0, lineIndex);
			lines[lineIndex] = line;
			counts[lineIndex] = count;
		}
	}

	public void trimNames()
	{
		// Turns nameIndex into the name count and cuts names to exactly that length.
		final int i = ++nameIndex;
		System.arraycopy(names, 0, names = new String[i], 0, i);
	}

	public void allocate()
	{
		final int size = nameIndex + 1;
		labels = new String[size];
		groups = new int[size];
		sizes = new int[size];
	}

	public void setTag(String tag)
	{
		// Interning makes equal tags share one instance; a null tag throws NullPointerException.
		this.tag = tag.intern();
	}

	public String getTag()
	{
		return tag;
	}

	public void markCovered(int group, CoverageSummary summary)
	{
		final int[] vecteur = groups;
		final int len = vecteur.length;
		int i = -1;
		// gr starts at -1, so leading 0 entries match only group -1. For groups {3,0,5,0} and
		// group 3, entries 0 and 1 are marked.
		int gr = -1;
		while(++i < len)
		{
			int current = vecteur[i];
			// an entry without a group belongs to the previous group
			if(current == 0)
			{
				current = gr;
			}
			else
			{
				gr = current;
			}
			if(current == group)
			{
				summary.covered[i] = true;
			}
		}
	}

	public int groupStatus(int group, boolean[] table)
	{
		boolean allCovered = true;
		boolean noneCovered = true;
		final int[] vecteur = groups;
		final int len = vecteur.length;
		// group is an index into groups, not a group number. The entries counted are those whose
		// own or inherited group equals the one at that index.
		int gr = vecteur[group];
		int i = 0;
		boolean relatedGroup = false;
		do
		{
			if(vecteur[i] != 0)
			{
				relatedGroup = vecteur[i] == gr;
			}
			if(relatedGroup)
			{
				if(table[i])
				{
					noneCovered = false;
				}
				else
				{
					allCovered = false;
				}
			}
		}
		while(++i < len);
		// 2: fully covered, 0: not covered, 1: partly covered
		final int result = allCovered ? 2 : noneCovered ? 0
			: 1;
		return result;
	}

	public int indexOfLine(int line)
	{
		final int[] vector = lines;
		// Returns the first matching index. This throws NullPointerException if addLine was never
		// called.
		final int len = lines.length;
		for(int i = 0; i < len; i++)
		{
			if(vector[i] == line)
			{
				return i;
			}
		}
		return -1;
	}
}
