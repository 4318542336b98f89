// Part of the demo program for the coverage report (stubs/), traced in stubs/demo.trace.
package demo.util;

public class Counter {
    private int total;

    public void add(int value) {
        if (value > 0) {
            total += value;
        } else {
            total -= value;
        }
    }

    public int total() {
        return total;
    }

    public void reset() {
        total = 0;
    }
}
