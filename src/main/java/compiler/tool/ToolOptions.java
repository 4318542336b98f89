package compiler.tool;

/**
 * The options of a tool; each tool extends them with its own.
 */
public class ToolOptions {
}
