package compiler.core;

import java.util.HashMap;

/**
 * Interns names: one shared array per distinct text, so that names compare with ==.
 */
public class NameTable {
  private final HashMap<String, char[]> names = new HashMap<>();

  /**
   * The shared array holding chars[start..end).
   */
  public char[] internRange(char[] chars, int start, int end) {
    return names.computeIfAbsent(new String(chars, start, end - start), String::toCharArray);
  }
}
