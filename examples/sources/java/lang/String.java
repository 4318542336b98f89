// Sample declaration source for the compiler example.
package java.lang;

public final class String {
  private final char[] value;

  public String(char[] value) {
    this.value = value;
  }

  public int length() {
    return value.length;
  }

  public char charAt(int index) {
    return value[index];
  }

  @Override
  public String toString() {
    return this;
  }
}
