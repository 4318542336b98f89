// Sample declaration source for the compiler example.
package demo.shapes;

public interface Scalable {
  void scale(double factor);
}
