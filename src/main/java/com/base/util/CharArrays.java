package com.base.util;

/**
 * Operations on names held as char arrays.
 */
public class CharArrays {
  /**
   * True when both compound names have the same parts with the same text.
   */
  public static boolean sameName(char[][] a, char[][] b) {
    if (a.length != b.length) {
      return false;
    }
    for (int i = a.length; --i >= 0;) {
      if (!java.util.Arrays.equals(a[i], b[i])) {
        return false;
      }
    }
    return true;
  }

  /**
   * The parts joined with the separator: {a, b, C} and '/' give "a/b/C".
   */
  public static char[] join(char[][] parts, char separator) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < parts.length; i++) {
      if (i > 0) {
        sb.append(separator);
      }
      sb.append(parts[i]);
    }
    return sb.toString().toCharArray();
  }
}
