/*
 * Names the report's image files: a directory prefix, each file on its own, and ICON_FILES listing
 * all five together.
 */
package com.privevel.codeCoverage.html;

public interface IconNames {
    String ICON_DIR = "icons/";
    String LOGO_IMAGE = "logo_is2t.png";
    String UP_IMAGE = "up.png";
    String UP_CLASS_IMAGE = "upClass.png";
    String CLASS_ICON_IMAGE = "Jclass.png";
    String CLASS_ICON_FILE = "clazz.png";
    String[] ICON_FILES = { "clazz.png", "Jclass.png", "up.png", "upClass.png", "logo_is2t.png" };
}
