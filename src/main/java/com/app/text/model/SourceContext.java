package com.app.text.model;

/**
 * A place in a text that holds a name to look up: the text, its path and the name's offsets in it.
 */
public class SourceContext {
  public char[] file;
  public String path;
  public int start;
  public int end;

  public SourceContext(char[] file, String path, int start, int end) {
    this.file = file;
    this.path = path;
    this.start = start;
    this.end = end;
  }
}
