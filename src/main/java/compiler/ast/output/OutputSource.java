package compiler.ast.output;

/**
 * What a compiler hands to its output: a compilation unit whose types resolved.
 */
public interface OutputSource {
}
