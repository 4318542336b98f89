// Demo program for the coverage report (stubs/): stubs/demo.trace is a hand-written trace of
// one run of it, standing in for the tracing runtime, a host this project does not rebuild.
package demo;

import demo.util.Counter;

public class Shapes {
    public static int area(int side) {
        if (side < 0) {
            return 0;
        }
        return side * side;
    }

    public static String kind(int sides) {
        switch (sides) {
            case 3:
                return "triangle";
            case 4:
                return "square";
            default:
                return "polygon";
        }
    }

    public static int perimeter(int sides, int length) {
        return sides * length;
    }

    public static void main(String[] args) {
        Counter counter = new Counter();
        for (int i = 1; i <= 3; i++) {
            counter.add(area(i));
            System.out.println(kind(i + 2) + " " + area(i));
        }
        System.out.println("total " + counter.total());
    }
}
