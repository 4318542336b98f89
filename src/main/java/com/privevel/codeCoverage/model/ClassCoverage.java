/*
 * Holds one class's coverage data in two sets of parallel growable arrays: source lines (text,
 * count, line number) added by addLine, and methods (name, id, count) added by addMethod. Totals
 * come from a CoverageSummary. compute() derives shortName, totalCount and ratio and creates the
 * status cache, so it must run before getStatus. Report writers read the public arrays only up to
 * getLineCount() and getMethodCount().
 */
package com.privevel.codeCoverage.model;

import com.common.collections.IntIntMap;
import com.privevel.codeCoverage.data.CoverageItem;
import com.privevel.codeCoverage.data.CoverageSummary;
import com.privevel.codeCoverage.reports.CoverageNode;

public class ClassCoverage implements Computable, CoverageItem {
    private IntIntMap counters;
    private CoverageNode node;
    private CoverageSummary summary;
    public String shortName;
    public int totalCount;
    public boolean sourceAvailable;
    public String fileName;
    public String className;
    public String sourceName;
    public String outputName;
    public PackageCoverage packageRef;
    public String[] lineSources;
    public int[] lineCounts;
    public int[] lineNumbers;
    /**
     * Last filled position in the line arrays, -1 when empty; getLineCount() returns this plus
     * one.
     */
    private int lineIndex;
    public int probeCount;
    /**
     * Covered instructions x 100 / instructions, truncated; set by compute().
     */
    public int ratio;
    public String[] methodNames;
    public int[] methodIds;
    public int[] methodCounts;
    private int methodIndex;
    
    public int getMethodCount() {
        return methodIndex + 1;
    }
    
    /**
     * The next addMethod writes at index + 1, and getMethodCount then reports index + 1.
     */
    public void setMethodIndex(final int index) {
        methodIndex = index;
    }
    
    /**
     * The index is incremented before the array store, so on overflow methodIndex already equals
     * the old length. Example: with 150 methods stored, index 150 throws, all three arrays grow to
     * 300, the first 150 entries are copied, and the name goes at 150.
     */
    public void addMethod(final String name, final int id, final int count) {
        try {
            methodNames[++methodIndex] = name;
        }
        catch (ArrayIndexOutOfBoundsException e) {
            final String[] newNames = new String[2 * methodIndex];
            System.arraycopy(methodNames, 0, newNames, 0, methodIndex);
            methodNames = newNames;
            final int[] newIds = new int[2 * methodIndex];
            System.arraycopy(methodIds, 0, newIds, 0, methodIndex);
            methodIds = newIds;
            final int[] newCounts = new int[2 * methodIndex];
            System.arraycopy(methodCounts, 0, newCounts, 0, methodIndex);
            methodCounts = newCounts;
            methodNames[methodIndex] = name;
        }
        methodIds[methodIndex] = id;
        methodCounts[methodIndex] = count;
    }
    
    public int getLineCount() {
        return lineIndex + 1;
    }
    
    /**
     * Reads the package's source, so packageRef must first be set by PackageCoverage.addClass.
     */
    public boolean hasSource() {
        return packageRef.source != null;
    }
    
    /**
     * Grows the same way as addMethod: with 50 lines stored, index 50 throws and the three line
     * arrays are doubled to 100.
     */
    public void addLine(final String line, final int count, final int lineNumber) {
        try {
            lineSources[++lineIndex] = line;
        }
        catch (ArrayIndexOutOfBoundsException e) {
            final String[] newLines = new String[2 * lineIndex];
            System.arraycopy(lineSources, 0, newLines, 0, lineIndex);
            lineSources = newLines;
            final int[] newCounts = new int[2 * lineIndex];
            System.arraycopy(lineCounts, 0, newCounts, 0, lineIndex);
            lineCounts = newCounts;
            final int[] newNumbers = new int[2 * lineIndex];
            System.arraycopy(lineNumbers, 0, newNumbers, 0, lineIndex);
            lineNumbers = newNumbers;
            lineSources[lineIndex] = line;
        }
        lineNumbers[lineIndex] = lineNumber;
        lineCounts[lineIndex] = count;
    }
    
    /**
     * Once a status is cached for an id, later addLine calls do not change it.
     */
    public int getStatus(final int id) {
        // statuses are cached shifted by one, so 0 means not computed yet
        int value = counters.get(id);
        if (value == 0) {
            final int index = this.computeStatus(id);
            value = index + 1;
            counters.put(id, value);
        }
        return value - 1;
    }
    
    /**
     * Scans back from the last stored line, so for a line number added twice the later count wins.
     * It returns 2 when no line matches.
     */
    private int computeStatus(final int id) {
        int index = lineIndex + 1;
        while (--index >= 0) {
            if (lineNumbers[index] == id) {
                return lineCounts[index];
            }
        }
        return 2;
    }
    
    public ClassCoverage(final String name, final CoverageNode node, final CoverageSummary summary) {
        className = name;
        this.node = node;
        this.summary = summary;
        this.initArrays();
    }
    
    /**
     * Initial capacity is 50 lines and 150 methods; probeCount is 0 without a summary.
     */
    private void initArrays() {
        final int size = 50;
        lineSources = new String[size];
        lineCounts = new int[size];
        lineNumbers = new int[size];
        lineIndex = -1;
        final int methodSize = size * 3;
        methodNames = new String[methodSize];
        methodIds = new int[methodSize];
        methodCounts = new int[methodSize];
        methodIndex = -1;
        probeCount = ((summary == null) ? 0 : summary.probeCount);
    }
    
    @Override
    public void compute() {
        // Everything up to and including the first dot is dropped. "a.b.C" becomes
        // "b.C". With no dot, indexOf gives -1 and the whole name is kept.
        shortName = className.substring(className.indexOf('.') + 1);
        counters = new IntIntMap();
        if (summary != null) {
            totalCount = summary.getTotalCount();
        }
        // The guard avoids dividing by zero. Example: 7 covered of 9 probes gives 700 / 9 = 77.
        // Without probes, ratio keeps its previous value.
        if (probeCount > 0) {
            ratio = getSourceCount() * 100 / probeCount;
        }
    }
    
    @Override
    public String toString() {
        return className;
    }
    
    public int getSourceCount() {
        return (summary == null) ? 0 : summary.getCoveredCount();
    }
    
    /**
     * Counts the names in the coverage node; PackageCoverage sums this as its line-coverage
     * denominator. It can differ from probeCount, which comes from the summary.
     */
    public int getProbeCount() {
        return node.names.length;
    }
}
