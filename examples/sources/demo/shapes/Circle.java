// Sample declaration source for the compiler example.
package demo.shapes;

public class Circle extends Shape implements Scalable {
  private double radius, diameter[];

  public Circle(double radius) {
    this.radius = radius;
    // Sets the protected name field that Shape.name() returns; Circle(2) gets "circle {2.0}",
    // because the double is concatenated in its decimal form.
    this.name = "circle {" + radius + "}";
  }

  @Override
  public double area() {
    return Math.PI * radius * radius;
  }

  public void scale(double factor) {
    // Only radius changes; area reads it on each call.
    radius *= factor;
  }

  public static void main(String[] args) {
    System.out.println(new Circle(2).area());
  }
}
