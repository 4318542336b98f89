package com.privevel.codeCoverage.data;

/**
 * Marks the parts of a coverage report: a class, a method or its bytecode.
 */
public interface CoverageItem {
}
