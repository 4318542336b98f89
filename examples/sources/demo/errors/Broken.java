// Sample source with a syntax error, for the compiler example.
package demo.errors;

public class Broken {
  public int size(int a int b) {
    return a;
  }
}
