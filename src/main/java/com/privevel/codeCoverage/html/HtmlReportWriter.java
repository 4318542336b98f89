/*
 * Renders the pieces of an HTML coverage report through the inherited StringHtmlWriter. These are
 * a title header, a navigation bar over the five views, a method filter bar, an info block, a
 * class header, per-class source and method listings coloured by coverage status, numeric tables
 * and invocation-count lines. The data comes from ClassCoverage, whose public arrays are read only
 * up to getLineCount() or getMethodCount(). Most methods open their tables, rows, fonts and links
 * and close them again before returning, so several writers can be chained into one page. The
 * writer and the five table styles built in the constructor are the only state.
 */
package com.privevel.codeCoverage.html;

import com.privevel.codeCoverage.data.CoverageItem;
import com.privevel.codeCoverage.model.ClassCoverage;
import com.privevel.codeCoverage.reports.html.StringHtmlWriter;

/**
 * Implementing the constant interfaces lets the methods use LOGO_IMAGE and HEADER_COLOR without a
 * prefix.
 */
public class HtmlReportWriter extends HtmlWriterDelegate implements CoverageItem, IconNames, ViewFlags, ReportAssets
{
    public static final String CLASS_STYLE = "class";
    public static final String METHOD_STYLE = "mthd";
    /**
     * These styles are built once in the constructor and reused: writeHeader uses titleStyle,
     * writeNavigationBar uses menuStyle, writeMethodFilter uses secondMenuStyle, writeInfo uses
     * classStyle and writeClassHeader uses methodStyle.
     */
    private TableStyle titleStyle;
    private TableStyle classStyle;
    private TableStyle menuStyle;
    private TableStyle secondMenuStyle;
    private TableStyle methodStyle;
    
    public HtmlReportWriter(final StringHtmlWriter writer) {
        super(writer);
        this.titleStyle = new TableStyle();
        // The title style sets only its title class, while the class and method styles set only
        // their table class.
        titleStyle.titleClass = "titl";
        (classStyle = new TableStyle()).tableClass = "clazz";
        (methodStyle = new TableStyle()).tableClass = "method";
        menuStyle = new TableStyle();
        // The chained assignment gives the table, the row and the cell the same class name.
        menuStyle.tableClass = menuStyle.cellClass = menuStyle.rowClass = "menuBar";
        secondMenuStyle = new TableStyle();
        secondMenuStyle.tableClass = secondMenuStyle.cellClass = secondMenuStyle.rowClass = "secondMenuBar";
    }
    
    /**
     * Maps a line or method status to a font colour: 1 gives orange, 0 gives red and any other
     * value gives black. The views never call it for status 2, which they write with no colour
     * span.
     */
    public String coverageColor(final int status) {
        String color = "black";
        if (status == 1) {
            color = "orange";
        }
        else if (status == 0) {
            color = "red";
        }
        return color;
    }
    
    /**
     * Writes one table row per stored source line, with its line number in the first cell and its
     * text in the second. The text is bold and coloured by the line's status unless that status is
     * 2.
     */
    public void writeSourceView(final ClassCoverage info) {
        this.openCourierFont();
        // Without package source, a notice is written and the courier font is still closed before
        // returning.
        if (!info.hasSource()) {
            this.writeTab();
            this.writeTextLine("No source code available. Please refer to bytecode view.");
            this.closeCourierFont();
            return;
        }
        this.openTableFull(false);
        final int lineCount = info.getLineCount();
        for (int i = 0; i < lineCount; ++i) {
            this.openRow(true);
            final int number = info.lineNumbers[i];
            // Entries stored with line number -1 get an empty number cell but still show their
            // text.
            if (number != -1) {
                this.writeIndentedInt(number);
            }
            this.nextCell();
            final int status = info.lineCounts[i];
            // The opening openColorBold and the closing closeBoldFont use the same test, so the
            // markup stays balanced.
            if (status != 2) {
                this.openColorBold(this.coverageColor(status));
            }
            this.writeIndentedText(info.lineSources[i]);
            if (status != 2) {
                this.closeBoldFont();
            }
            this.endRow();
        }
        this.closeTable();
        this.closeCourierFont();
    }
    
    /**
     * Writes one row per method: the line number held in methodCounts, coloured by getStatus for
     * that line, then the method name, coloured by the status held in methodIds. getStatus needs
     * compute() to have run on info.
     */
    public void writeMethodView(final ClassCoverage info) {
        this.openCourierFont();
        this.openTableFull(false);
        final int methodCount = info.getMethodCount();
        for (int i = 0; i < methodCount; ++i) {
            this.openRow(true);
            final int lineNumber = info.methodCounts[i];
            // A line number of zero or below leaves the first cell empty and skips the status
            // lookup.
            if (lineNumber > 0) {
                final int status = info.getStatus(lineNumber);
                if (status != 2) {
                    this.openColorBold(this.coverageColor(status));
                }
                this.writeIndentedInt(lineNumber);
                if (status != 2) {
                    this.closeBoldFont();
                }
            }
            this.nextCell();
            final int coverage = info.methodIds[i];
            if (coverage != 2) {
                this.openColorBold(this.coverageColor(coverage));
            }
            this.writeIndentedText(info.methodNames[i]);
            if (coverage != 2) {
                this.closeBoldFont();
            }
            this.endRow();
        }
        this.closeTable();
        this.closeCourierFont();
    }
    
    /**
     * Each row starts with a 50% wide text cell from content[r], optionally linked, followed by
     * numeric cells from rowContents[r]. contentPrefixContent supplies suffixes: entry 0 follows
     * every text cell and entry c+1 follows numeric column c. With two numeric columns it
     * therefore needs three entries.
     */
    public void writeTable(final TableStyle style, final int rows, final String[] rowHeaders, final String[] contentPrefixContent, final String[] content, final String[] links, final int[][] rowContents) {
        this.writeComment(style.openTable(true));
        if (rowHeaders != null) {
            this.writeComment(style.openRow());
            for (int i = 0; i < rowHeaders.length; ++i) {
                this.writeComment(style.openHeaderCell());
                this.writeComment(rowHeaders[i]);
                this.writeComment("</th>");
            }
            this.writeComment("</tr>");
        }
        // The number of numeric columns comes from the first row alone, so every rowContents[r]
        // must hold at least that many values. When rows is 0, rowContents is never read.
        int commonRowLength = 0;
        if (rows > 0) {
            commonRowLength = rowContents[0].length;
        }
        for (int r = 0; r < rows; ++r) {
            this.writeComment(style.openRow());
            this.writeComment(style.openSizedCell("50%"));
            // A null links array, or a null entry in it, leaves that row's text unlinked.
            if (links != null && links[r] != null) {
                this.writeComment(style.openLink(links[r]));
            }
            this.writeComment(content[r]);
            if (contentPrefixContent != null) {
                this.writeComment(contentPrefixContent[0]);
            }
            if (links != null && links[r] != null) {
                this.closeLink();
            }
            this.writeComment("</td>");
            final int[] rowContentItem = rowContents[r];
            for (int c = 0; c < commonRowLength; ++c) {
                this.writeComment(style.openCell());
                this.writeRawInt(rowContentItem[c]);
                if (contentPrefixContent != null) {
                    this.writeComment(contentPrefixContent[c + 1]);
                }
                this.writeComment("</td>");
            }
            this.writeComment("</tr>");
        }
        this.closeTable();
    }
    
    /**
     * Writes one text line per method, giving its padded line number, rightAlignColumn, the method
     * name and how many times it was invoked. With sortIndex, output position i shows entry
     * sortIndex[i], so all the parallel arrays are read through that index. A line number found in
     * lineNumbersWithExceptions is coloured with the exceptions entry at the same position; that
     * array must not be null.
     */
    public void writeLineCounts(final TableStyle style, final String[] methods, final String[] links, final int[] lineCounts, final int[] lineNumbers, final String rightAlignColumn, final int[] lineNumbersWithExceptions, final String[] exceptions, final int lineNumberWidth, final int indentation, final int[] sortIndex) {
        for (int n = methods.length, i = 0; i < n; ++i) {
            int index = i;
            if (sortIndex != null) {
                index = sortIndex[i];
            }
            final int count = lineCounts[index];
            final int number = lineNumbers[index];
            final String method = methods[index];
            final int checkNumberIndex = this.indexOf(number, lineNumbersWithExceptions);
            // Each indentation level adds four non-breaking spaces; zero or a negative value adds
            // none.
            int c = indentation;
            while (--c >= 0) {
                this.writeComment("&nbsp;&nbsp;&nbsp;&nbsp;");
            }
            if (links != null && links[index] != null) {
                this.writeComment(style.openLink(links[index]));
            }
            if (checkNumberIndex != -1) {
                this.setColor(exceptions[checkNumberIndex]);
            }
            // pad the line number with spaces up to lineNumberWidth
            final StringBuffer buffer = new StringBuffer();
            buffer.append("[").append(number);
            // Example: number 42 with width 5 first builds "[42" of length 3, so diff is 5 - 3 + 1
            // = 3. The buffer is then cut back to "[", and three spaces followed by the number
            // give "[   42". A number wider than the width gets no spaces.
            int diff = lineNumberWidth - buffer.length() + 1;
            buffer.setLength(1);
            while (--diff >= 0) {
                buffer.append(' ');
            }
            buffer.append(number).append(rightAlignColumn).append("] ").append(method);
            buffer.append(" Invoked ");
            // A count of -1 is printed as "?".
            if (count == -1) {
                buffer.append("?");
            }
            else {
                buffer.append(count);
            }
            buffer.append(" times.");
            this.writeTextLine(buffer.toString());
            if (checkNumberIndex != -1) {
                this.closeFont();
            }
            if (links != null && links[index] != null) {
                this.closeLink();
            }
        }
    }
    
    /**
     * Scans from the end, so with duplicates the last matching position is returned; -1 means the
     * value is absent.
     */
    private int indexOf(final int value, final int[] array) {
        int s = array.length;
        while (--s >= 0) {
            if (value == array[s]) {
                return s;
            }
        }
        return -1;
    }
    
    /**
     * Opens the title div and shows the logo at width 53 and height 80 beside the heading text,
     * then closes the div.
     */
    public void writeHeader() {
        this.writeComment(this.titleStyle.openTitle());
        this.writeImage(LOGO_IMAGE, 53, 80);
        this.writeSpace();
        this.writeIndentedText("CODE COVERAGE");
        this.closeDiv();
    }
    
    /**
     * Navigation for pages whose links use the "./" prefix.
     */
    public void writeNavigation(final int view) {
        this.writeNavigationBar(view, false);
    }
    
    /**
     * Writes a five-cell menu (Index, Methods, Source view, Bytecode view, Analyze output), whose
     * view codes are 1, 2, 4, 8 and 16. The cell matching view is shown in black with no link.
     * Every other cell links to the pageName of its code, prefixed by "../" when isIndex is true
     * and "./" otherwise. endPage is called both before and after the table.
     */
    public void writeNavigationBar(final int view, final boolean isIndex) {
        final TableStyle style = menuStyle;
        final String color = "black";
        this.endPage();
        final boolean bColor = view == 1;
        final String directory = isIndex ? "../" : "./";
        this.writeComment(style.openTable(false));
        this.writeComment(style.openRow());
        this.writeComment(style.openCell());
        if (bColor) {
            this.setColor(color);
        }
        else {
            this.writeComment(style.openLink(directory + HtmlReportWriter2.pageName(1)));
        }
        this.writeComment("Index");
        if (bColor) {
            this.closeFont();
        }
        else {
            this.closeLink();
        }
        this.writeComment("</td>");
        this.writeComment(style.openCell());
        if (view == 2) {
            this.setColor(color);
        }
        else {
            this.writeComment(style.openLink(directory + HtmlReportWriter2.pageName(2)));
        }
        this.writeComment("Methods");
        if (view == 2) {
            this.closeFont();
        }
        else {
            this.closeLink();
        }
        this.writeComment("</td>");
        this.writeComment(style.openCell());
        if (view == 4) {
            this.setColor(color);
        }
        else {
            this.writeComment(style.openLink(directory + HtmlReportWriter2.pageName(4)));
        }
        this.writeComment("Source view");
        if (view == 4) {
            this.closeFont();
        }
        else {
            this.closeLink();
        }
        this.writeComment("</td>");
        this.writeComment(style.openCell());
        if (view == 8) {
            this.setColor(color);
        }
        else {
            this.writeComment(style.openLink(directory + HtmlReportWriter2.pageName(8)));
        }
        this.writeComment("Bytecode view");
        if (view == 8) {
            this.closeFont();
        }
        else {
            this.closeLink();
        }
        this.writeComment("</td>");
        this.writeComment(style.openCell());
        if (view == 16) {
            this.setColor(color);
        }
        else {
            this.writeComment(style.openLink(directory + HtmlReportWriter2.pageName(16)));
        }
        this.writeComment("Analyze output");
        if (view == 16) {
            this.closeFont();
        }
        else {
            this.closeLink();
        }
        this.writeComment("</td>");
        this.writeComment("</tr>");
        this.writeComment("</table>");
        this.endPage();
        this.closeSpan();
    }
    
    /**
     * Starts the document and writes one row with the class icon, a paragraph cell and the version
     * text. It then writes two lines naming where the bytecode and the source came from; a null
     * source prints "Source code not found".
     */
    public void writeInfo(final String version, final String output, final String source) {
        final TableStyle style = classStyle;
        this.startDocument();
        this.closeSpan();
        this.writeEmptyLine();
        this.writeComment(style.openTable(false));
        this.writeComment(style.openRow());
        this.writeComment(style.openWidthCell(55));
        this.writeClassIcon();
        this.closeCell();
        this.writeComment(style.openWidthCell(55));
        this.writeParagraph();
        this.closeCell();
        this.writeComment(style.openCell());
        this.writeComment(version);
        this.writeComment(style.closeTable());
        this.writeEmptyLine();
        this.writeTab();
        this.writeTextLine("Bytecode loaded from " + output);
        this.writeTab();
        if (source != null) {
            this.writeTextLine("Source code loaded from " + source);
        }
        else {
            this.writeTextLine("Source code not found");
        }
        this.closeSpan();
    }
    
    /**
     * Writes a table with the class icon, a change-view icon and the class name. With onlyLocal
     * the icon links to the class's bytecode page, otherwise to its source page, both prefixed
     * with "../". packageRef must already be set by PackageCoverage.addClass.
     */
    public void writeClassHeader(final ClassCoverage classInfo, final boolean onlyLocal) {
        final TableStyle style = methodStyle;
        this.writeEmptyLine();
        this.writeComment(style.openTable(false));
        this.writeComment(style.openRow());
        this.writeComment(style.openWidthCell(55));
        this.writeClassIcon();
        this.closeCell();
        this.writeComment(style.openWidthCell(55));
        final String className = classInfo.className;
        final String packageName = classInfo.packageRef.name;
        final String packageHref = onlyLocal ? HtmlReportWriter2.bytecodeLink(packageName, classInfo) : HtmlReportWriter2.sourceLink(packageName, classInfo);
        this.writeChangeViewIcon("../" + packageHref);
        this.closeCell();
        this.writeComment(style.openCell());
        this.writeIndentedText(className);
        this.writeComment(style.closeTable());
        this.closeSpan();
    }
    
    public StringHtmlWriter getWriter() {
        return writer;
    }
    
    /**
     * Writes three filter cells in the order all (10), without covered (12) and only covered (11).
     * The current filter is plain text in HEADER_COLOR, and the others link to the pageName of
     * their code with no directory prefix, unlike writeNavigationBar. startDocument runs last,
     * after the filter table is finished.
     */
    public void writeMethodFilter(final int view) {
        final TableStyle style = secondMenuStyle;
        final String color = HEADER_COLOR;
        this.endPage();
        this.writeComment(style.openTable(false));
        this.writeComment(style.openRow());
        this.writeComment(style.openCell());
        if (view != 10) {
            this.writeComment(style.openLink(HtmlReportWriter2.pageName(10)));
            this.writeComment("All methods");
            this.closeLink();
        }
        else {
            this.setColor(color);
            this.writeComment("All methods");
            this.closeFont();
        }
        this.writeComment("</td>");
        this.writeComment(style.openCell());
        if (view != 12) {
            this.writeComment(style.openLink(HtmlReportWriter2.pageName(12)));
            this.writeComment("Without covered methods");
            this.closeLink();
        }
        else {
            this.setColor(color);
            this.writeComment("Without covered methods");
            this.closeFont();
        }
        this.writeComment("</td>");
        this.writeComment(style.openCell());
        if (view != 11) {
            this.writeComment(style.openLink(HtmlReportWriter2.pageName(11)));
            this.writeComment("Only covered methods");
            this.closeLink();
        }
        else {
            this.setColor(color);
            this.writeComment("Only covered methods");
            this.closeFont();
        }
        this.writeComment("</td>");
        this.writeComment("</tr>");
        this.writeComment("</table>");
        this.endPage();
        this.closeSpan();
        this.startDocument();
    }
}
