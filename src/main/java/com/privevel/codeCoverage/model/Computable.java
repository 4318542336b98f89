package com.privevel.codeCoverage.model;

/**
 * A model part whose derived values are computed once all its data is added.
 */
public interface Computable {
    void compute();
}
