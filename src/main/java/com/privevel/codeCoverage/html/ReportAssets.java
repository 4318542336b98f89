/*
 * Holds the stylesheet and script constants: the CSS directory and file list, a header colour, and
 * HEADER_HTML. HEADER_HTML links css/cc.css and adds a classDisplay function that toggles an
 * element between block and none. SCRIPT_HTML shows every list under openPackagesList.
 */
package com.privevel.codeCoverage.html;

public interface ReportAssets {
    String CSS_DIR = "css/";
    String HEADER_COLOR = "#004788";
    String[] CSS_FILES = { "cc.css" };
    String HEADER_HTML = "<link rel=\"stylesheet\" type=\"text/css\" href=\"css/cc.css\"><script type=\"text/javascript\">\n function classDisplay(id){\n\tif(document.getElementById(id).style.display == \"block\")\n\t{ document.getElementById(id).style.display = \"none\"; }\n\telse { \tdocument.getElementById(id).style.display = \"block\"; }\n}\n </script>\n";
    String SCRIPT_HTML = "<script type=\"text/javascript\">\n  var uls = document.getElementById('openPackagesList').getElementsByTagName('ul');\n for(i = 0; i < uls.length ; i++) uls[i].style.display = \"block\";\n\n</script>\n";
}
