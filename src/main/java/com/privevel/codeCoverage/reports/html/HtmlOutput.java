/*
 * Declares the operations an HTML page writer offers: beginning and ending a page, writing text,
 * icons and images, font and color spans, links and anchors, tables, divs and lists, writing a
 * StringHtmlWriter buffer, and flushing and closing.
 */
package com.privevel.codeCoverage.reports.html;

/**
 * The writing operations of an HTML page writer, as HtmlWriter implements them.
 */
public interface HtmlOutput
{
	void beginPage(String title);
	void writeChangeViewIcon(String sourceLocation);
	void writeUpClassIcon();
	void writeUpIcon();
	void writeClassIcon();
	void writeIcon(String icon);
	void writeImage(String icon, int width, int height);
	void writeBreak();
	void writeIndentedInt(int lineNb);
	void writeIndentedText(String line);
	void writeEmptyLine();
	void writeTextLine(String line);
	void writeBold(String text);
	void writeBoldLine(String line);
	void openBold();
	void closeBold();
	void openColor(String color);
	void closeFont();
	void openColorBold(String color);
	void closeBoldFont();
	void openCourierFont();
	void closeCourierFont();
	void openFontFace(String face);
	void closeFontFace();
	void writeLink(String target);
	void writeLocalLink(String target);
	/**
	 * The two link openers take the same two flags; only this one also takes a target.
	 */
	void openLinkWithAnchor(String target,String anchor, boolean hide, boolean inside);
	void openLink(String anchor, boolean hide, boolean isInside);
	void closeLink();
	void writeAnchor(String id);
	void endPage();
	void writeChar(char sourceChar);
	/**
	 * openTableFull takes only the border flag, while openTable also takes a size.
	 */
	void openTableFull(boolean showBorder);
	void openTable(boolean showBorder, int size);
	void openRow(boolean openCell);
	void openCell(int size);
	void nextRow(boolean openCell);
	void closeRow();
	void endRow();
	void nextCell();
	void closeTable();
	void openDiv();
	void openMethodDiv();
	void openClassDiv();
	void openMenuDiv();
	void closeDiv();
	void closeCell();
	void startDocument();
	void openList(String id);
	void closeList();
	void openListItem();
	void closeListItem();
	void closeSpan();
	void writeSpace();
	void writeParagraph();
	void writeTab();
	void writeBuffer(StringHtmlWriter buffer);
	/**
	 * close and flush are declared separately, so a caller can flush without closing.
	 */
	void close();
	void flush();
}
