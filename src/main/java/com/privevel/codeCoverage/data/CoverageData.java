package com.privevel.codeCoverage.data;

import com.privevel.codeCoverage.model.PackageCoverage;

/**
 * What one analysis found: the classes, sorted so that one package's classes are adjacent, and
 * the lists of the analyze output page.
 */
public class CoverageData {
    private final PackageCoverage[] coverages;
    private final int packageCount;
    public String[] notFound;
    public String[] loaded;
    public String[] classpath;

    public CoverageData(final PackageCoverage[] coverages, final String[] notFound, final String[] loaded, final String[] classpath) {
        this.coverages = coverages;
        this.notFound = notFound;
        this.loaded = loaded;
        this.classpath = classpath;
        int count = 0;
        String last = null;
        for (final PackageCoverage coverage : coverages) {
            if (coverage.packageName != last) {
                ++count;
                last = coverage.packageName;
            }
        }
        packageCount = count;
    }

    public PackageCoverage[] getCoverages() {
        return coverages;
    }

    public int getPackageCount() {
        return packageCount;
    }
}
