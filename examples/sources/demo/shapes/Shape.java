// Sample declaration source for the compiler example.
package demo.shapes;

/* A shape with a name. */
public abstract class Shape {
  protected String name;

  public abstract double area();

  public String name() {
    return name;
  }

  public Shape[] split(int parts) {
    return new Shape[parts];
  }
}
