package compiler.ast.io;

import compiler.core.Names;

/**
 * The bytes of a binary input, with the names of the compiler that reads them.
 */
public class ByteReader {
  public final byte[] data;
  public final Names names;

  public ByteReader(byte[] data, Names names) {
    this.data = data;
    this.names = names;
  }
}
