package compiler.ast.output;

/**
 * The output a compiler makes of one resolved unit.
 */
public interface OutputUnit {
  void generate();
}
