/*
 * Page codes for the report: powers of two for the five views, and 10 to 12 for the method
 * filters.
 */
package com.privevel.codeCoverage.html;

public interface ViewFlags {
    int VIEW_INDEX = 1;
    int VIEW_METHODS = 2;
    int VIEW_SOURCE = 4;
    int VIEW_BYTECODE = 8;
    int VIEW_ANALYZE = 16;
    int FILTER_ALL = 10;
    int FILTER_COVERED = 11;
    int FILTER_UNCOVERED = 12;
}
