/*
 * Forwards a report writer's output calls to one StringHtmlWriter held in a protected field, so
 * subclasses such as HtmlReportWriter can call the helpers directly or reach the writer itself.
 * Apart from the two renamings, each call is passed through unchanged, with no added state or
 * checks. hashCode and toString forward too, while equals is inherited from Object and stays
 * identity-based.
 */
package com.privevel.codeCoverage.html;

import com.privevel.codeCoverage.reports.html.StringHtmlWriter;

/**
 * Thin forwarding layer over StringHtmlWriter: each method calls the writer method of the same
 * name, but for writeComment (writeRaw) and setColor (openColor).
 */
public class HtmlWriterDelegate {
    /**
     * The one writer that all output goes to; it is set once in the constructor and returned by
     * HtmlReportWriter.getWriter.
     */
    protected StringHtmlWriter writer;
    
    /**
     * The writer is stored as given with no null check, so a null argument only fails on the first
     * forwarded call.
     */
    public HtmlWriterDelegate(final StringHtmlWriter writer) {
        this.writer = writer;
    }
    
    public void writeBuffer(final StringHtmlWriter buffer) {
        writer.writeBuffer(buffer);
    }
    
    public void closeRow() {
        writer.closeRow();
    }
    
    public void openLinkWithAnchor(final String target, final String anchor, final boolean hide, final boolean inside) {
        writer.openLinkWithAnchor(target, anchor, hide, inside);
    }
    
    /**
     * Pairs with closeLink(); HtmlReportWriter opens its own links from TableStyle.openLink markup
     * instead of calling this.
     */
    public void openLink(final String anchor, final boolean hide, final boolean isInside) {
        writer.openLink(anchor, hide, isInside);
    }
    
    public void writeBoldLine(final String content) {
        writer.writeBoldLine(content);
    }
    
    public void closeFontFace() {
        writer.closeFontFace();
    }
    
    public void writeImage(final String content, final int width, final int height) {
        writer.writeImage(content, width, height);
    }
    
    public void openTable(final boolean showBorder, final int size) {
        writer.openTable(showBorder, size);
    }
    
    public void writeChar(final char c) {
        writer.writeChar(c);
    }
    
    public void writeRawInt(final int data) {
        writer.writeRawInt(data);
    }
    
    public void writeHeaderRow(final String[] items) {
        writer.writeHeaderRow(items);
    }
    
    /**
     * Pairs with closeTable(); the source and method views open their tables here.
     */
    public void openTableFull(final boolean showBorder) {
        writer.openTableFull(showBorder);
    }
    
    public void openCell(final int cols) {
        writer.openCell(cols);
    }
    
    public void writeBold(final String text) {
        writer.writeBold(text);
    }
    
    public void nextRow(final boolean openCell) {
        writer.nextRow(openCell);
    }
    
    /**
     * The views use it for line numbers.
     */
    public void writeIndentedInt(final int lineNumber) {
        writer.writeIndentedInt(lineNumber);
    }
    
    public void openRow(final boolean openCell) {
        writer.openRow(openCell);
    }
    
    public void writeIndentedText(final String line) {
        writer.writeIndentedText(line);
    }
    
    /**
     * HtmlReportWriter closes the span this opens with closeFont().
     */
    public void setColor(final String color) {
        writer.openColor(color);
    }
    
    public void writeAnchor(final String id) {
        writer.writeAnchor(id);
    }
    
    public void writeLocalLink(final String href) {
        writer.writeLocalLink(href);
    }
    
    public void writeLink(final String target) {
        writer.writeLink(target);
    }
    
    public void openFontFace(final String face) {
        writer.openFontFace(face);
    }
    
    /**
     * HtmlReportWriter passes both tags such as "</td>" and plain text through here, and this
     * method adds no escaping of its own.
     */
    public void writeComment(final String comment) {
        writer.writeRaw(comment);
    }
    
    public void writeIcon(final String text) {
        writer.writeIcon(text);
    }
    
    /**
     * Opens a coloured bold span; closeBoldFont() closes it.
     */
    public void openColorBold(final String color) {
        writer.openColorBold(color);
    }
    
    public void beginPage(final String text) {
        writer.beginPage(text);
    }
    
    public void openList(final String text) {
        writer.openList(text);
    }
    
    public void writeTextLine(final String data) {
        writer.writeTextLine(data);
    }
    
    public void writeChangeViewIcon(final String text) {
        writer.writeChangeViewIcon(text);
    }
    
    /**
     * Pairs with closeCourierFont(), which the source and method views call on every path.
     */
    public void openCourierFont() {
        writer.openCourierFont();
    }
    
    public void openMenuDiv() {
        writer.openMenuDiv();
    }
    
    public void closeSpan() {
        writer.closeSpan();
    }
    
    public void openClassDiv() {
        writer.openClassDiv();
    }
    
    public void closeListItem() {
        writer.closeListItem();
    }
    
    public void closeCourierFont() {
        writer.closeCourierFont();
    }
    
    public void nextCell() {
        writer.nextCell();
    }
    
    public void closeFont() {
        writer.closeFont();
    }
    
    /**
     * Returns whatever the writer has collected, including output written to it directly rather
     * than through this delegate.
     */
    public String getContent() {
        return writer.getContent();
    }
    
    /**
     * Because of the forwarding, two delegates over the same writer have the same hash code.
     */
    @Override
    public int hashCode() {
        return writer.hashCode();
    }
    
    /**
     * Closes the held writer itself, which any other holder of that same reference also sees.
     */
    public void close() {
        writer.close();
    }
    
    public void writeParagraph() {
        writer.writeParagraph();
    }
    
    public void startDocument() {
        writer.startDocument();
    }
    
    public void openBold() {
        writer.openBold();
    }
    
    /**
     * HtmlReportWriter calls this before and after its navigation and filter tables.
     */
    public void endPage() {
        writer.endPage();
    }
    
    public void writeClassIcon() {
        writer.writeClassIcon();
    }
    
    public void openDiv() {
        writer.openDiv();
    }
    
    public void writeEmptyLine() {
        writer.writeEmptyLine();
    }
    
    public void openListItem() {
        writer.openListItem();
    }
    
    public void openMethodDiv() {
        writer.openMethodDiv();
    }
    
    public void writeUpIcon() {
        writer.writeUpIcon();
    }
    
    public void writeBreak() {
        writer.writeBreak();
    }
    
    public void closeBold() {
        writer.closeBold();
    }
    
    public void endRow() {
        writer.endRow();
    }
    
    public void closeDiv() {
        writer.closeDiv();
    }
    
    public void writeNewline() {
        writer.writeNewline();
    }
    
    public void writeSpace() {
        writer.writeSpace();
    }
    
    public void flush() {
        writer.flush();
    }
    
    public void writeUpClassIcon() {
        writer.writeUpClassIcon();
    }
    
    public void closeCell() {
        writer.closeCell();
    }
    
    public void closeTable() {
        // Closes the table opened by openTableFull().
        writer.closeTable();
    }
    
    public void closeList() {
        writer.closeList();
    }
    
    public void writeTab() {
        writer.writeTab();
    }
    
    public void closeBoldFont() {
        // Closes the span opened by openColorBold().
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
