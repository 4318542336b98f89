package com.privevel.codeCoverage.html;

import com.privevel.codeCoverage.reports.html.StringHtmlWriter;

/**
 * Thin forwarding layer over StringHtmlWriter. Most method names here do not describe the call
 * they make (endTable opens a menu div, endItem closes a table), so check the target before
 * reusing one.
 */
public class HtmlWriterDelegate {
    protected StringHtmlWriter writer;
    
    public HtmlWriterDelegate(final StringHtmlWriter writer) {
        this.writer = writer;
    }
    
    public void addWriter(final StringHtmlWriter stringBuilder) {
        writer.writeBuffer(stringBuilder);
    }
    
    public void endCellTag() {
        writer.closeRow();
    }
    
    public void addNamedAttributes(final String name, final String URL, final boolean printURL, final boolean printTitle) {
        writer.openLinkWithAnchor(name, URL, printURL, printTitle);
    }
    
    public void addAttributes(final String attribute, final boolean isFirst, final boolean compound) {
        writer.openLink(attribute, isFirst, compound);
    }
    
    public void writeBoldLine(final String content) {
        writer.writeBoldLine(content);
    }
    
    public void endHeadTag() {
        writer.closeFontFace();
    }
    
    /**
     * Writes an image tag with the given file name and pixel size.
     */
    public void addSized(final String content, final int width, final int height) {
        writer.writeImage(content, width, height);
    }
    
    public void addCounted(final boolean absolute, final int relative) {
        writer.openTable(absolute, relative);
    }
    
    public void writeChar2(final char c) {
        writer.writeChar(c);
    }
    
    /**
     * Writes the int as-is; writeTable uses it for the cell values.
     */
    public void setIndent(final int depth) {
        writer.writeRawInt(depth);
    }
    
    public void writeItems(final String[] items) {
        writer.writeHeaderRow(items);
    }
    
    public void setVisible(final boolean bTailRecurse) {
        writer.openTableFull(bTailRecurse);
    }
    
    public void setSpan(final int cols) {
        writer.openCell(cols);
    }
    
    public void writeLabel(final String trimmed) {
        writer.writeBold(trimmed);
    }
    
    public void setBold(final boolean visible) {
        writer.nextRow(visible);
    }
    
    /**
     * Writes the int through writeIndentedInt; the views use it for line numbers.
     */
    public void setWidth(final int width) {
        writer.writeIndentedInt(width);
    }
    
    public void setEnabled(final boolean b) {
        writer.openRow(b);
    }
    
    public void writeRaw2(final String comment) {
        writer.writeIndentedText(comment);
    }
    
    public void setColor(final String color) {
        writer.openColor(color);
    }
    
    public void writeHeading(final String contentPackageName) {
        writer.writeAnchor(contentPackageName);
    }
    
    public void setHref(final String href) {
        writer.writeLocalLink(href);
    }
    
    public void setClass(final String className) {
        writer.writeLink(className);
    }
    
    public void setId(final String font) {
        writer.openFontFace(font);
    }
    
    /**
     * Writes the string with no escaping, which is how all raw markup and table text reach the
     * output.
     */
    public void writeComment(final String comment) {
        writer.writeRaw(comment);
    }
    
    public void writeHint(final String text) {
        writer.writeIcon(text);
    }
    
    /**
     * Opens a coloured bold span; beginCell() closes it.
     */
    public void writeScript(final String text) {
        writer.openColorBold(text);
    }
    
    public void writeText(final String text) {
        writer.beginPage(text);
    }
    
    public void writeNav(final String text) {
        writer.openList(text);
    }
    
    public void writeCode(final String data) {
        writer.writeLinkLine(data);
    }
    
    public void writeLink2(final String text) {
        writer.writeChangeViewIcon(text);
    }
    
    public void beginStyle() {
        writer.openCourierFont();
    }
    
    public void endTable() {
        writer.openMenuDiv();
    }
    
    public void endSpan() {
        writer.closeSpan();
    }
    
    public void beginTable() {
        writer.openClassDiv();
    }
    
    public void beginRowGroup() {
        writer.closeListItem();
    }
    
    public void endCell() {
        writer.closeCourierFont();
    }
    
    public void beginSpan() {
        // Moves to the next cell of the current row.
        writer.nextCell();
    }
    
    public void beginLink() {
        // Closes the font opened by setColor().
        writer.closeFont();
    }
    
    public String getText() {
        return writer.getContent();
    }
    
    @Override
    public int hashCode() {
        return writer.hashCode();
    }
    
    public void endNav() {
        writer.close();
    }
    
    public void endSection() {
        writer.writeParagraph();
    }
    
    public void beginPara() {
        writer.startDocument();
    }
    
    public void beginScript() {
        writer.openBold();
    }
    
    public void endFooter() {
        writer.endPage();
    }
    
    public void endHead() {
        writer.writeClassIcon();
    }
    
    public void endDiv() {
        writer.openDiv();
    }
    
    public void beginCode() {
        writer.writeEmptyLine();
    }
    
    public void endRowGroup() {
        writer.openListItem();
    }
    
    public void beginDiv() {
        writer.openMethodDiv();
    }
    
    public void beginRow() {
        writer.writeUpIcon();
    }
    
    public void endPara() {
        writer.writeBreak();
    }
    
    public void beginList() {
        writer.closeBold();
    }
    
    public void endCode() {
        // Ends the current row.
        writer.endRow();
    }
    
    public void endLink() {
        writer.closeDiv();
    }
    
    public void beginSection() {
        writer.writeNewline();
    }
    
    public void beginForm() {
        writer.writeSpace();
    }
    
    public void beginItem() {
        writer.flush();
    }
    
    public void beginHead() {
        writer.writeUpClassIcon();
    }
    
    public void beginFooter() {
        writer.closeCell();
    }
    
    public void endItem() {
        // Closes the table opened by setVisible().
        writer.closeTable();
    }
    
    public void beginNav() {
        writer.closeList();
    }
    
    public void endForm() {
        writer.writeTab();
    }
    
    public void beginCell() {
        // Closes the span opened by writeScript().
        writer.closeBoldFont();
    }
    
    @Override
    public String toString() {
        return writer.toString();
    }
    
    public void closeLink() {
        writer.closeLink();
    }
}
