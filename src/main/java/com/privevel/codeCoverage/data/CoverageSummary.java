package com.privevel.codeCoverage.data;

/**
 * The coverage result of one method: one flag per instruction, set when it was executed, and the
 * number of invocations the trace gives.
 */
public class CoverageSummary implements CoverageItem {
    public boolean[] covered;
    public int probeCount;
    private int totalCount;

    public CoverageSummary(final int probeCount, final int totalCount) {
        this.probeCount = probeCount;
        this.totalCount = totalCount;
        covered = new boolean[probeCount];
    }

    public int getCoveredCount() {
        int count = 0;
        for (final boolean flag : covered) {
            if (flag) {
                ++count;
            }
        }
        return count;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
