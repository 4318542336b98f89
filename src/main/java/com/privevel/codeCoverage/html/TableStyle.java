package com.privevel.codeCoverage.html;

/**
 * The CSS class names of one kind of table, list or title, and the opening tags that carry them.
 * A class name left null is not written.
 */
public class TableStyle {
    public String titleClass;
    public String tableClass;
    public String rowClass;
    public String cellClass;
    public String firstCellClass;
    public String linkClass;
    public String listClass;
    public String itemClass;

    private static String classOf(final String name) {
        return name == null ? "" : " class=\"" + name + "\"";
    }

    public String openTable(final boolean border) {
        return "<table" + classOf(tableClass) + " border=\"" + (border ? 1 : 0) + "\">";
    }

    public String closeTable() {
        return "</td></tr></table>";
    }

    public String openRow() {
        return "<tr" + classOf(rowClass) + ">";
    }

    public String openHeaderCell() {
        return "<th" + classOf(cellClass) + ">";
    }

    public String openCell() {
        return "<td" + classOf(cellClass) + ">";
    }

    public String openSizedCell(final String width) {
        return "<td" + classOf(firstCellClass) + " width=\"" + width + "\">";
    }

    public String openWidthCell(final int width) {
        return "<td" + classOf(cellClass) + " width=\"" + width + "\">";
    }

    public String openLink(final String href) {
        return "<a" + classOf(linkClass) + " href=\"" + href + "\">";
    }

    public String openTitle() {
        return "<div" + classOf(titleClass) + ">";
    }

    public String openList(final String id) {
        return "<ul" + classOf(listClass) + " id=\"" + id + "\">";
    }

    /**
     * Opens the list item of one package, whose list the package name's link shows and hides.
     */
    public String openListItem() {
        return "<li" + classOf(itemClass) + ">";
    }
}
