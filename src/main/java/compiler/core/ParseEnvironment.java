package compiler.core;

import compiler.ast.Scope;

/**
 * The scopes that every unit sees, after its own imports.
 */
public interface ParseEnvironment {
  Scope[] getScopes();
}
