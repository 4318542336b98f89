// Sample source with an unknown type, for the compiler example.
package demo.errors;

public class Unknown {
  private int count;

  public Missing find(int index) {
    return null;
  }
}
