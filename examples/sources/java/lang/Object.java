// Sample declaration source for the compiler example: the root type.
package java.lang;

public class Object {
  public Object() {
  }

  public boolean equals(Object other) {
    return this == other;
  }

  public int hashCode() {
    return 0;
  }

  public String toString() {
    return "";
  }
}
