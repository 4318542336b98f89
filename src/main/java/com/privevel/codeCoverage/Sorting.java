package com.privevel.codeCoverage;

import java.util.Arrays;
import java.util.Comparator;

public class Sorting {
    /**
     * Gives the indexes of values in the order that sorts them, ascending or descending; equal
     * values keep their order.
     */
    public static int[] sortedIndexes(final int[] values, final boolean ascending) {
        final Integer[] indexes = new Integer[values.length];
        for (int i = 0; i < indexes.length; ++i) {
            indexes[i] = i;
        }
        final Comparator<Integer> byValue = Comparator.comparingInt(i -> values[i]);
        Arrays.sort(indexes, ascending ? byValue : byValue.reversed());
        return Arrays.stream(indexes).mapToInt(Integer::intValue).toArray();
    }
}
