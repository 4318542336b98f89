/*
 * Groups the classes of one package: addClass stores each class with a kind code and sets its
 * packageRef, and compute() splits them by kind into public arrays. Kind 0 goes to
 * uncoveredClasses and kind 1 to coveredClasses, both also to classesWithCoverage, kind 2 goes to
 * noSourceClasses, and every class goes to allClasses. compute() also derives two percentages and
 * packageName. The count getters read those arrays, so compute must run first.
 */
package com.privevel.codeCoverage.model;

import com.privevel.codeCoverage.data.CoverageItem;

public class PackageCoverage implements Computable, CoverageItem {
    public static final String DEFAULT_PACKAGE = "(default_package)";
    public String name;
    public String packageName;
    public String sourceName;
    public String source;
    private ClassCoverage[] classes;
    private int[] classKinds;
    /**
     * Last filled position in classes and classKinds, -1 when empty.
     */
    private int classIndex;
    public ClassCoverage[] allClasses;
    public ClassCoverage[] uncoveredClasses;
    public ClassCoverage[] coveredClasses;
    public ClassCoverage[] classesWithCoverage;
    public ClassCoverage[] noSourceClasses;
    private int index;
    public int methodCoveragePercent;
    public int lineCoveragePercent;
    
    @Override
    public String toString() {
        return name;
    }
    
    public PackageCoverage(final String name) {
        this.name = name;
        classes = new ClassCoverage[10];
        classKinds = new int[10];
        classIndex = -1;
    }
    
    /**
     * Grows like ClassCoverage.addMethod: adding the eleventh class hits index 10, so both arrays
     * double to 20. It also sets packageRef, which hasSource and the report's class header rely
     * on.
     */
    public void addClass(final ClassCoverage klass, final int kind) {
        try {
            classes[++classIndex] = klass;
        }
        catch (ArrayIndexOutOfBoundsException e) {
            final ClassCoverage[] newClasses = new ClassCoverage[2 * classIndex];
            System.arraycopy(classes, 0, newClasses, 0, classIndex);
            classes = newClasses;
            final int[] newKinds = new int[2 * classIndex];
            System.arraycopy(classKinds, 0, newKinds, 0, classIndex);
            classKinds = newKinds;
            classes[classIndex] = klass;
        }
        classKinds[classIndex] = kind;
        klass.packageRef = this;
    }
    
    @Override
    public void compute() {
        int classCount = classIndex + 1;
        int cfCount = 0;
        int uCount = 0;
        int cCount = 0;
        if (classCount < 0) {
            classCount = 0;
        }
        else {
            // count the classes of each kind (2, 1 and 0)
            int i = classCount;
            while (--i >= 0) {
                final int kind = classKinds[i];
                if (kind == 2) {
                    ++uCount;
                }
                else if (kind == 1) {
                    ++cfCount;
                }
                else {
                    // Kinds other than 0, 1 and 2 are counted nowhere here, though the second loop
                    // still puts them in allClasses.
                    if (kind != 0) {
                        continue;
                    }
                    ++cCount;
                }
            }
        }
        // Each array is sized exactly from the counts, so the loop below fills it completely with
        // no spare slots.
        allClasses = new ClassCoverage[classCount];
        uncoveredClasses = new ClassCoverage[cCount];
        coveredClasses = new ClassCoverage[cfCount];
        classesWithCoverage = new ClassCoverage[cfCount + cCount];
        noSourceClasses = new ClassCoverage[uCount];
        int pCount = 0;
        int tCount = 0;
        int iCountA = 0;
        int iCountB = 0;
        int iCountC = 0;
        int iCountD = 0;
        int iCountE = 0;
        int i = classCount;
        // Walks back from the last added class, so every array lists classes in the reverse of
        // addClass order.
        while (--i >= 0) {
            final int kind = classKinds[i];
            final ClassCoverage classCoverage = classes[i];
            if (kind == 2) {
                noSourceClasses[iCountB++] = classCoverage;
            }
            else if (kind == 1) {
                coveredClasses[iCountD++] = classCoverage;
                classesWithCoverage[iCountE++] = classCoverage;
            }
            else if (kind == 0) {
                uncoveredClasses[iCountC++] = classCoverage;
                classesWithCoverage[iCountE++] = classCoverage;
            }
            allClasses[iCountA++] = classCoverage;
            pCount += classCoverage.getProbeCount();
            tCount += classCoverage.getSourceCount();
        }
        // This is the share of kind-2 classes, truncated: 3 of 12 gives 25. It keeps its previous
        // value when there are no classes.
        if (classCount > 0) {
            methodCoveragePercent = (int)(uCount * 100.0f / classCount);
        }
        // Sums covered counts over node name counts: 30 of 120 gives 25. It is left unchanged when
        // the denominator is zero.
        if (pCount > 0) {
            lineCoveragePercent = (int)(tCount * 100.0f / pCount);
        }
        // "a/b/c" gives "a/b"; a name without a slash maps to DEFAULT_PACKAGE.
        // Interning lets equal package names share one String.
        final int index = name.lastIndexOf('/');
        if (index != -1) {
            packageName = name.substring(0, index).intern();
        }
        else {
            packageName = DEFAULT_PACKAGE;
        }
    }
    
    public int getClassCount() {
        return allClasses.length;
    }
    
    public int getUncoveredClassCount() {
        return uncoveredClasses.length;
    }
    
    public int getCoveredClassCount() {
        return coveredClasses.length;
    }
    
    public int getClassesWithCoverageCount() {
        return classesWithCoverage.length;
    }
    
    public int getNoSourceClassCount() {
        return noSourceClasses.length;
    }
    
    /**
     * index is only stored and returned here, for callers to carry.
     */
    public void setIndex(final int index) {
        this.index = index;
    }
    
    public int getIndex() {
        return index;
    }
}
