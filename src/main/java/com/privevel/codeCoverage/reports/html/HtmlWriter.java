/*
 * Emits an HTML coverage page as a stream of tag fragments. Subclasses choose where the text goes
 * through write and writeInt. The indent field is the only shared state: each open call raises it
 * and the matching close lowers it, so calls must come in nested pairs, beginPage first and
 * endPage last. Text passed to the text and char writers is escaped, while titles, bold text, link
 * targets and header names are written as given.
 */
package com.privevel.codeCoverage.reports.html;

import com.privevel.codeCoverage.html.IconNames;
import com.privevel.codeCoverage.html.ReportAssets;

public abstract class HtmlWriter implements HtmlOutput, ReportAssets, IconNames
{

	/**
	 * Number of tabs written before indented content. It changes only through increaseIndent and
	 * decreaseIndent.
	 */
	private int indent = 0;

	/**
	 * beginPage places this anchor, and the up icons link back to it.
	 */
	public static final String TOP_ANCHOR = "topOfPage";

	private void writeColor(String color)
	{
		write("<font ");
		write("color='");
		write(color);
		write("'>");
	}

	protected abstract void write(String string);

	protected abstract void writeInt(int i);

	private void writeIndent()
	{
		int i = indent;
		while(--i >= 0)
		{
			write("\t");
		}
	}

	public void writeNewline()
	{
		write("\n");
	}

	private void writeLineIndented()
	{
		writeNewline();
		writeIndent();
	}

	private void increaseIndent()
	{
		indent++;
	}

	private void decreaseIndent()
	{
		indent--;
	}

	private void openIndentedLine()
	{
		increaseIndent();
		writeLineIndented();
	}

	private void closeIndentedLine()
	{
		decreaseIndent();
		writeLineIndented();
	}

	private void indentNewline()
	{
		increaseIndent();
		writeNewline();
	}

	@Override
	public void beginPage(String title)
	{
		write("<html>");
		// Traced through: head content is at indent 2, the head closes at indent 1, and the body
		// starts at indent 2 after the top anchor is written.
		openIndentedLine();
		write("<head>");
		openIndentedLine();
		write("<meta charset=\"UTF-8\">");
		write("<title>" + title + "</title>");
		closeIndentedLine();
		// The inline script toggles an element between block and none. Pages use it to show or
		// hide a section by id.
		write(
			"<link rel=\"stylesheet\" type=\"text/css\" href=\"css/cc.css\">"
			+"<script type=\"text/javascript\">\n function classDisplay(id){\n"
			+ "\tif(document.getElementById(id).style.display == \"block\")\n\t"
			+ "{ document.getElementById(id).style.display = \"none\"; }\n"
			+ "\telse { \tdocument.getElementById(id).style.display = \"block\"; }\n"
			+ "}\n </script>\n");
		write("</head>");
		writeLineIndented();
		write("<body>");
		indentNewline();
		writeAnchor(TOP_ANCHOR);
	}

	@Override
	public void writeChangeViewIcon(String sourceLocation)
	{
		openLink(sourceLocation, false, false);
		write("<img src='");
		write("icons/");
		write("Jclass.png");
		write("' border=0 alt='changeView'/>");
		closeLink();
	}

	@Override
	public void writeUpClassIcon()
	{
		writeUpImage("upClass.png");
	}

	@Override
	public void writeUpIcon()
	{
		writeUpImage("up.png");
	}

	private void writeUpImage(String type)
	{
		// isInside adds '#', so the link jumps to the top anchor on the same page.
		openLink(TOP_ANCHOR, false, true);
		write("&nbsp;<img src='");
		write("icons/");
		write(type);
		write("' border=0 alt='up'/>");
		closeLink();
	}

	@Override
	public void writeClassIcon()
	{
		writeIcon("clazz.png");
	}

	@Override
	public void writeIcon(String icon)
	{
		writeImage(icon, -1, -1);
	}

	@Override
	public void writeImage(String icon, int width, int height)
	{
		write("<img src='");
		write("icons/");
		write(icon);
		write("' border=0 alt='classIcon' ");
		// -1 means the attribute is left out, so writeIcon lets the browser use the image's own
		// size.
		if(width != -1)
		{
			write("width='");
			writeInt(width);
			write("' ");
		}
		if(height != -1)
		{
			write("height='");
			writeInt(height);
			write("' ");
		}
		write("/>");
	}

	private String escape(String text)
	{
		// Every pattern here is a literal for replaceAll. For example, "a<b c" becomes
		// "a&lt;b&nbsp;c", and each tab becomes four non-breaking spaces, so source layout
		// survives in HTML.
		return text.replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll(" ", "&nbsp;")
			.replaceAll("\t", "&nbsp;&nbsp;&nbsp;&nbsp;").replaceAll("\n", "\n<br/>");
	}

	@Override
	public void writeBreak()
	{
		write("<br/>");
		writeNewline();
	}

	@Override
	public void writeIndentedInt(int lineNb)
	{
		writeIndent();
		writeInt(lineNb);
	}

	@Override
	public void writeIndentedText(String line)
	{
		writeIndent();
		write(escape(line));
	}

	@Override
	public void writeEmptyLine()
	{
		writeBreak();
	}

	@Override
	public void writeTextLine(String line)
	{
		writeIndentedText(line);
		writeBreak();
	}

	@Override
	public void writeBold(String text)
	{
		writeIndent();
		// Not escaped, so markup inside text is kept.
		write("<b>" + text + "</b>");
	}

	@Override
	public void writeBoldLine(String line)
	{
		writeBold(line);
		writeBreak();
	}

	@Override
	public void openBold()
	{
		writeIndent();
		write("<b>");
		indentNewline();
	}

	@Override
	public void closeBold()
	{
		decreaseIndent();
		writeIndent();
		write("</b>");
		writeNewline();
	}

	@Override
	public void openColor(String color)
	{
		writeIndent();
		writeColor(color);
		indentNewline();
	}
	
	@Override
	public void closeFont()
	{
		decreaseIndent();
		writeIndent();
		write("</font>");
		writeNewline();
	}

	@Override
	public void openColorBold(String color)
	{
		this.openColor(color);
		this.openBold();
	}

	@Override
	public void closeBoldFont()
	{
		this.closeBold();
		this.closeFont();
	}

	@Override
	public void openCourierFont()
	{
		writeIndent();
		write("<font ");
		write("face='courier'>");
		indentNewline();
	}

	@Override
	public void closeCourierFont()
	{
		closeFont();
	}

	@Override
	public void openFontFace(String face)
	{
		writeIndent();
		write("<font ");
		write("face='");
		write(face);
		write("'>");
		indentNewline();
	}

	@Override
	public void closeFontFace()
	{
		closeFont();
	}

	@Override
	public void writeLink(String target)
	{
		openLink(target, false, false);
	}

	@Override
	public void writeLocalLink(String target)
	{
		openLink(target, false, true);
	}

	@Override
	public void openLinkWithAnchor(String target,String anchor, boolean hide, boolean inside)
	{
		write("<a ");
		write("href='");
		write(target);
		// With inside set, target "a.html" and anchor "m1" give "a.html#m1". Without it, the two
		// strings are joined directly.
		if(inside)
		{
			write("#");
		}
		write(anchor);
		write("' ");
		// When hide is false, the style removes the underline and colour. When it is true, the
		// browser's default link look stays.
		if(!hide)
		{
			write("style='text-decoration:none;color:black;' ");
		}
		write(">");
	}
	
	@Override
	public void openLink(String anchor, boolean hide, boolean isInside)
	{
		write("<a ");
		write("href='");
		if(isInside)
		{
			write("#");
		}
		write(anchor);
		write("' ");
		if(!hide)
		{
			write("style='text-decoration:none;color:black;' ");
		}
		write(">");
	}

	@Override
	public void closeLink()
	{
		write("</a>");
	}

	@Override
	public void writeAnchor(String id)
	{
		write("<a ");
		write("name='");
		write(id);
		write("'/>");
	}

	@Override
	public void endPage()
	{
		// Undoes the body indent set by beginPage, so a page whose opens and closes match ends at
		// indent 0.
		decreaseIndent();
		writeIndent();
		writeNewline();
		// Makes every list under the element with id 'openPackagesList' visible. That list is
		// expected to have been written with openList.
		write("<script type=\"text/javascript\">\n"+
		      "  var uls = document.getElementById('openPackagesList').getElementsByTagName('ul');\n"+
		      " for(i = 0; i < uls.length ; i++) uls[i].style.display = \"block\";\n"+
		      "\n</script>\n");
		write("</body>");
		closeIndentedLine();
		write("</html>");
	}

	@Override
	public void writeChar(char sourceChar)
	{
		write(escape(String.valueOf(sourceChar)));
	}

	@Override
	public void openTableFull(boolean showBorder)
	{
		openTable(showBorder, 100);
	}

	@Override
	public void openTable(boolean showBorder, int size)
	{
		writeLineIndented();
		write("<table ");
		write("border='");
		writeInt(showBorder ? 1 : 0);
		write("' width=");
		writeInt(size);
		write("% >");
		openIndentedLine();
	}

	@Override
	public void openRow(boolean openCell)
	{
		write("<tr>");
		if(openCell)
		{
			openIndentedLine();
			write("<td>");
		}
		indentNewline();
	}

	@Override
	public void openCell(int size)
	{
		writeIndent();
		write("<td");
		// colspan is written only for widths above 1, because 1 is the HTML default.
		if(size > 1)
		{
			write(" colspan=");
			writeInt(size);
		}
		write(">");
		indentNewline();
	}

	@Override
	public void nextRow(boolean openCell)
	{
		// Closes the current cell and row and opens the next one at the same indent depth, so the
		// indent stays balanced across rows.
		closeIndentedLine();
		write("</td>");
		closeIndentedLine();
		write("</tr>");
		write("<tr>");
		if(openCell)
		{
			openIndentedLine();
			write("<td>");
		}
		indentNewline();
	}

	@Override
	public void closeRow()
	{
		// The last closeIndentedLine drops the indent raised by the openIndentedLine in openTable.
		closeIndentedLine();
		write("</td>");
		closeIndentedLine();
		write("</tr>");
		closeIndentedLine();
	}

	@Override
	public void endRow()
	{
		closeIndentedLine();
		write("</tr>");
		closeIndentedLine();
	}

	@Override
	public void nextCell()
	{
		closeIndentedLine();
		write("</td>");
		write("<td>");
		indentNewline();
	}

	@Override
	public void closeTable()
	{
		write("</table>");
		writeLineIndented();
	}

	@Override
	public void openDiv()
	{
		write("<div>");
	}

	@Override
	public void openMethodDiv()
	{
		write("<div class='method'>");
	}

	@Override
	public void openClassDiv()
	{
		write("<div class='clazz'>");
	}

	@Override
	public void openMenuDiv()
	{
		write("<div class='menu'>");
		write("&nbsp;");
	}

	@Override
	public void closeDiv()
	{
		write("</div>");
	}
	
	@Override
	public void closeCell()
	{
		write("</td>");
	}

	@Override
	public void startDocument()
	{}

	@Override
	public void openList(String id)
	{
		writeNewline();
		write("<ul id ='");
		write(id);
		write("'>");		
	}

	@Override
	public void closeList()
	{
		writeNewline();
		write("</ul>");

	}

	@Override
	public void openListItem()
	{
		writeNewline();
		write("<li>");
	}

	@Override
	public void closeListItem()
	{
		writeNewline();
		write("</li>");
	}

	@Override
	public void closeSpan()
	{
		write("</span>");
	}

	@Override
	public void writeSpace()
	{
		write("&nbsp;");
		
	}


	@Override
	public void writeParagraph()
	{
		write("<p/>");		
	}

	@Override
	public void writeTab()
	{
		write("&nbsp;&nbsp;&nbsp;&nbsp;");		
	}

	@Override
	public void writeBuffer(StringHtmlWriter buffer)
	{
		// Copies the other writer's finished text as it is. Its indentation is independent of this
		// writer.
		write(buffer.getContent());
	}

	@Override
	public void close()
	{}
	
	@Override
	public void flush(){}
	
	public void writeHeaderRow(String[] names)
	{
		write("<tr>");
		int ctr = -1;
		final int len = names.length;
		// An empty array gives an empty "<tr></tr>" row.
		while(++ctr < len)
		{
			write("<th>");
			write(names[ctr]);
			write("</th>");
		}
		write("</tr>");
	}
}
