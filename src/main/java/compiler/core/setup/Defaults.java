package compiler.core.setup;

/**
 * The settings a compiler starts with.
 */
public class Defaults {
  /** The Java version of the sources read. */
  public static int targetVersion() {
    return 17;
  }

  /** The package paths every compiler knows, interned before the well-known names. */
  public static String[] defaultPaths() {
    return new String[] { "java", "lang", "java/lang" };
  }
}
