/*
 * Scans the whole source once, in the constructor, into parallel arrays of token kind, start
 * offset, end offset and text, and always ends them with an EOF token. A parser then walks those
 * tokens with a cursor through kind, text, peekKind, peekText and next. Names are interned through
 * the NameTable, so equal names share one array and compare with ==. Literals keep null text.
 * Anything the scan cannot close or recognise sets the failed flag instead of stopping the scan.
 */
package compiler.core;

import java.util.Arrays;

/**
 * Splits a Java source into tokens: names (interned), numbers, literals and operators. Comments
 * and white space are skipped; characters that make no token are skipped too and mark the lexer
 * as failed.
 */
public class Lexer {
  public static final int EOF = 0;
  public static final int NAME = 1;
  public static final int NUMBER = 2;
  public static final int LITERAL = 3;
  public static final int OPERATOR = 4;
  private static final String OPERATORS = "{}()[];,.@=<>?:+-*/%&|^!~";

  public final char[] source;
  /**
   * Kept as a String so that skipPast can search for a closing marker with indexOf.
   */
  private final String sourceText;
  /**
   * Indexed by token number up to count; add doubles all four arrays together.
   */
  private int[] kinds = new int[64];
  private int[] starts = new int[64];
  private int[] ends = new int[64];
  private char[][] texts = new char[64][];
  private int count;
  /**
   * The cursor: the current token, which next advances.
   */
  private int index;
  private boolean failed;

  public Lexer(char[] source, NameTable table) {
    this.source = source;
    this.sourceText = new String(source);
    int pos = 0;
    int len = source.length;
    while (pos < len) {
      char c = source[pos];
      int start = pos;
      if (Character.isWhitespace(c)) {
        pos++;
      } else if (c == '/' && pos + 1 < len && source[pos + 1] == '/') {
        // The newline itself is left for the whitespace branch.
        while (pos < len && source[pos] != '\n') {
          pos++;
        }
      } else if (c == '/' && pos + 1 < len && source[pos + 1] == '*') {
        // An unterminated block comment sets failed and ends the scan at the end of the source.
        pos = skipPast(pos + 2, "*/");
      } else if (Character.isJavaIdentifierStart(c)) {
        while (pos < len && Character.isJavaIdentifierPart(source[pos])) {
          pos++;
        }
        // Interning makes the same text give the same array, which the parser relies on when it
        // compares names with ==.
        add(NAME, start, pos, table.internRange(source, start, pos));
      } else if (Character.isDigit(c)) {
        // The number is scanned loosely: letters, digits, '.' and '_' are all taken, so 0x1F and
        // 1.5f are one token each, while 1.5e-3 stops at '-'.
        while (pos < len && (Character.isLetterOrDigit(source[pos]) || source[pos] == '.' || source[pos] == '_')) {
          pos++;
        }
        add(NUMBER, start, pos, Arrays.copyOfRange(source, start, pos));
      } else if (c == '"' && pos + 2 < len && source[pos + 1] == '"' && source[pos + 2] == '"') {
        pos = skipPast(pos + 3, "\"\"\"");
        add(LITERAL, start, pos, null);
      } else if (c == '"' || c == '\'') {
        pos++;
        while (pos < len && source[pos] != c && source[pos] != '\n') {
          // A backslash skips the next character, so the quote in "a\"b" does not end the literal.
          pos += source[pos] == '\\' ? 2 : 1;
        }
        // A literal cut off by a newline or the end of the source still becomes a token, but the
        // lexer is marked failed.
        if (pos >= len || source[pos] != c) {
          failed = true;
        }
        // Clamped because an escape at the very end can push pos past len.
        pos = Math.min(pos + 1, len);
        add(LITERAL, start, pos, null);
      } else if (c == '.' && pos + 2 < len && source[pos + 1] == '.' && source[pos + 2] == '.') {
        pos += 3;
        add(OPERATOR, start, pos, "...".toCharArray());
      } else if (OPERATORS.indexOf(c) >= 0) {
        pos++;
        add(OPERATOR, start, pos, new char[] { c });
      } else {
        // An unrecognised character is dropped and marks the lexer failed.
        failed = true;
        pos++;
      }
    }
    // The EOF token sits at offset len; peeks clamp to it, and next never moves past it.
    add(EOF, len, len, new char[0]);
  }

  private int skipPast(int pos, String end) {
    int found = sourceText.indexOf(end, pos);
    if (found < 0) {
      failed = true;
      return source.length;
    }
    return found + end.length();
  }

  private void add(int kind, int start, int end, char[] text) {
    if (count == kinds.length) {
      kinds = Arrays.copyOf(kinds, count * 2);
      starts = Arrays.copyOf(starts, count * 2);
      ends = Arrays.copyOf(ends, count * 2);
      texts = Arrays.copyOf(texts, count * 2);
    }
    kinds[count] = kind;
    starts[count] = start;
    ends[count] = end;
    texts[count++] = text;
  }

  public boolean isFailed() {
    return failed;
  }

  /** The start offset of the current token. */
  public int getStart() {
    return starts[index];
  }

  /** The end offset of the current token. */
  public int getEnd() {
    return ends[index];
  }

  /** The end offset of the token before the current one. */
  public int getPreviousEnd() {
    // Lets the parser end a span at the last token it consumed.
    return index > 0 ? ends[index - 1] : 0;
  }

  public int kind() {
    return kinds[index];
  }

  public char[] text() {
    return texts[index];
  }

  public int peekKind() {
    return kinds[Math.min(index + 1, count - 1)];
  }

  public char[] peekText() {
    return texts[Math.min(index + 1, count - 1)];
  }

  public void next() {
    if (kinds[index] != EOF) {
      index++;
    }
  }

  public int tokenCount() {
    return count;
  }
}
