/*
 * Builds a static HTML coverage report in an output directory from the analyzer's score and the
 * collected per-entry coverage data. generate() is the entry point. It creates the sources/ and
 * bytecode/ subdirectories and copies bundled icon and CSS resources into all three directories.
 * It then writes the index page, three method listings, the source and bytecode report indexes
 * with one page per coverage entry, and an analysis-output page. Each page is assembled in memory
 * by an HtmlReportWriter over a StringHtmlWriter, then written to disk by savePage, which also
 * advances the analyzer's progress counter. Static helpers turn slash-separated names into file
 * paths and anchors, so links written on one page match the anchors and files produced by another.
 */
package com.privevel.codeCoverage.html;

import com.privevel.codeCoverage.Sorting;
import com.privevel.codeCoverage.analysis.CoverageAnalyzer;
import com.privevel.codeCoverage.model.ClassCoverage;
import com.privevel.codeCoverage.data.CoverageData;
import com.privevel.codeCoverage.model.PackageCoverage;
import com.privevel.codeCoverage.reports.html.BufferedHtmlWriter;
import com.privevel.codeCoverage.reports.html.HtmlWriter;
import com.privevel.codeCoverage.reports.html.StringHtmlWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HtmlReportWriter2 implements ViewFlags, IconNames, ReportAssets
{
  /**
   * Supplies the overall score shown on every page and the progress counter stepped once per
   * written file.
   */
  private CoverageAnalyzer coverage;
  /**
   * Source of the per-entry coverages, package count, and the notFound, loaded and classpath
   * lists.
   */
  private CoverageData classData;
  /**
   * Root directory for all output; paths are built by appending '/' and a relative name.
   */
  private String outputDir;

  public HtmlReportWriter2(CoverageAnalyzer coverage, CoverageData classData, String outputDir)
  {
    this.coverage = coverage;
    this.classData = classData;
    this.outputDir = outputDir;
  }
  public static final String HTML_EXTENSION = ".html";
  public static final char NAME_SEPARATOR = '_';
  public static final String SOURCE_NAME = "source";
  public static final String SOURCES_DIR = "sources/";
  public static final String BYTECODE_NAME = "bytecode";
  public static final String BYTECODE_DIR = "bytecode/";
  public static final String METHODS_NAME = "methods";
  public static final String INDEX_PAGE = "index" + HTML_EXTENSION;
  public static final String SOURCE_PAGE = SOURCE_NAME + HTML_EXTENSION;
  public static final String BYTECODE_PAGE = BYTECODE_NAME + HTML_EXTENSION;
  public static final String METHODS_PAGE = METHODS_NAME + HTML_EXTENSION;
  public static final String OUTPUT_PAGE = "output" + HTML_EXTENSION;
  public static final String METHODS_COVERED_PAGE = "methods_covered" + HTML_EXTENSION;
  public static final String METHODS_UNCOVERED_PAGE = "methods_uncovered" + HTML_EXTENSION;

  /**
   * Maps a view code to its page file name, so any code not listed falls back to the index page.
   * For example, 12 gives "methods_uncovered.html", and both 2 and 10 give "methods.html".
   */
  public static String pageName(int view)
  {
    switch(view)
    {
      case 1: return INDEX_PAGE;
      case 2: return METHODS_PAGE;
      case 4: return SOURCE_PAGE;
      case 8: return BYTECODE_PAGE;
      case 10: return METHODS_PAGE;
      case 11: return METHODS_COVERED_PAGE;
      case 12: return METHODS_UNCOVERED_PAGE;
      case 16: return OUTPUT_PAGE;
      default: return INDEX_PAGE;
    }
  }
  public static final String TITLE_PREFIX = "Acme Code Coverage: ";

  public void generate()
  {
    // The sources/ and bytecode/ directories must exist before writeReportIndex saves pages under
    // them, so they are created first. ensureDirectory also creates any missing parents of the
    // output directory.
    String sourcePages = new StringBuffer(outputDir).append('/').append(SOURCES_DIR).toString();
    ensureDirectory(sourcePages);

    String bytecodePages = new StringBuffer(outputDir).append('/').append(BYTECODE_DIR).toString();
    ensureDirectory(bytecodePages);

    // The icons/ and css/ folders are created with a single mkdir, which only works once the
    // parent directory exists; the ensureDirectory calls above guarantee that.
    copyIconFiles(outputDir);
    copyIconFiles(sourcePages);
    copyIconFiles(bytecodePages);
    copyCssFiles(outputDir);
    copyCssFiles(sourcePages);
    copyCssFiles(bytecodePages);
    writeIndex();
    // Views 10, 12 and 11 go through pageName to methods.html, methods_uncovered.html and
    // methods_covered.html respectively.
    writeMethodsPage(10);
    writeMethodsPage(12);
    writeMethodsPage(11);
    writeReportIndex(true);
    writeReportIndex(false);
    writeOutputPage();
  }
  public void copyCssFiles(String outDir)
  {
    String cssDir = outDir + "/" + "css/";
    new File(cssDir).mkdir();
    // Copies the array entries from last to first; the order has no effect on the result.
    int i = CSS_FILES.length;
    while(--i >= 0) {
      copyResource("css/" + CSS_FILES[i], cssDir + CSS_FILES[i]);
    }
  }
  public void copyIconFiles(String outDir)
  {
    String iconDir = outDir + "/" + "icons/";
    new File(iconDir).mkdir();
    int i = ICON_FILES.length;
    while(--i >= 0) {
      copyResource("icons/" + ICON_FILES[i], iconDir + ICON_FILES[i]);
    }
  }
  /**
   * The source name has no leading slash, so Class.getResourceAsStream resolves it relative to
   * HtmlWriter's package. The file is copied one byte at a time for as long as available() reports
   * remaining bytes. Both streams are closed by try-with-resources, and I/O errors are printed
   * rather than propagated, so one failed copy does not stop generation.
   */
  private void copyResource(String srcPath, String destPath)
  {
    try (InputStream src = HtmlWriter.class.getResourceAsStream(srcPath);
         FileOutputStream dest = new FileOutputStream(destPath)) {
      // Counts this copied file as one progress step.
      prepareFile(destPath);
      while(src.available() > 0) {
        dest.write(src.read());
      }
    }
    catch(FileNotFoundException e) {
      e.printStackTrace();
    }
    catch(IOException e) {
      e.printStackTrace();
    }
  }
  /**
   * Writes the analyzer's score as a bold red block followed by a line break; every page calls
   * this right after its navigation.
   */
  private void writeScoreHeader(HtmlReportWriter rw)
  {
    float score = coverage.getScore();
    rw.openDiv();
    rw.openBold();
    rw.setColor("red");
    rw.writeIndentedText("Overall Score: " + score + "%");
    rw.closeBold();
    rw.closeFont();
    rw.closeDiv();
    rw.writeBreak();
  }
  /**
   * Builds the index page, which has one collapsible list item per package, each holding a stats
   * table for that package's entries. The entries are first split into per-package rows of
   * parallel arrays, and then each package's rows are handed to writeTable.
   */
  private void writeIndex()
  {
    HtmlReportWriter rw = new HtmlReportWriter(new StringHtmlWriter(TITLE_PREFIX + "Index"));
    rw.writeHeader();
    rw.writeNavigation(1);
    writeScoreHeader(rw);
    PackageCoverage[] packages = classData.getCoverages();

    // group classes by package
    int nbClasses = packages.length;
    // The arrays are sized with the package count on one axis and the total entry count on the
    // other, so even a package that owns every entry fits.
    int nbPackages = classData.getPackageCount();
    String[][] classLinks = new String[nbPackages][nbClasses];
    String[][] methodLinks = new String[nbPackages][nbClasses];
    // Each row holds six stats in column order: class count, no-source count, covered count,
    // uncovered count, method percent and line percent.
    int[][][] classStats = new int[nbPackages][nbClasses][6];
    int[][] scores = new int[nbPackages][nbClasses];

    int[] packageCounts = new int[nbPackages];
    String[] packageNames = new String[nbPackages];

    int currentPackage = -1;
    int currentClass = -1;
    String packageName = null;

    for(int i = 0; i < nbClasses; i++) {
      PackageCoverage pc = packages[i];
      String currentPackageName = pc.packageName;

      // Names are compared by reference. A new group starts whenever the name differs from the
      // previous entry's, so the entries of one package must be adjacent in getCoverages() order.
      if(currentPackageName != packageName) {
        if(packageName != null) {
          // This closes the previous group by recording its size. For example, entries a/X, a/Y,
          // b/Z give package 0 a count of 2 when b/Z arrives.
          packageCounts[currentPackage] = currentClass + 1;
          packageNames[currentPackage] = packageName;
        }
        currentPackage++;
        packageName = currentPackageName;
        currentClass = -1;
      }
      currentClass++;
      classLinks[currentPackage][currentClass] = pc.name;
      methodLinks[currentPackage][currentClass] = methodsLink(
        pc.name);
      int s = 0;
      classStats[currentPackage][currentClass][s++] = pc.getClassCount();
      classStats[currentPackage][currentClass][s++] = pc.getNoSourceClassCount();
      classStats[currentPackage][currentClass][s++] = pc.getCoveredClassCount();
      classStats[currentPackage][currentClass][s++] = pc.getUncoveredClassCount();
      classStats[currentPackage][currentClass][s++] = pc.methodCoveragePercent;
      classStats[currentPackage][currentClass][s++] = pc.lineCoveragePercent;
      scores[currentPackage][currentClass] = pc.methodCoveragePercent;
    }
    // The last group is never closed inside the loop, so its count and name are stored here. This
    // is skipped when there were no entries at all.
    if(packageName != null) {
      packageCounts[currentPackage] = currentClass + 1;
      packageNames[currentPackage] = packageName;
    }

    // There are seven labels: the first is for the link column and the other six line up with the
    // six stats per row. columnSuffixes follows the same order.
    String[] columnLabels = {"Class", "Methods", "Covered", "Partially covered",
                             "Uncovered", "Methods coverage ratio", "Bytecode coverage ratio"
    };

    String[] columnSuffixes = {"", "", "", "", "", " %", "%"};

    TableStyle htmlw1 = new TableStyle();
    htmlw1.tableClass = "stats";
    htmlw1.rowClass = "stats";

    //Used by the Stats
    htmlw1.cellClass = "stats";

    //Used for the first columns' design
    htmlw1.firstCellClass = "firstStats";
    TableStyle htmlw2 = new TableStyle();
    htmlw2.linkClass = "simple";
    htmlw2.listClass = "tabList";
    htmlw2.itemClass = "tabList";

    rw.writeComment(htmlw2.openList("openPackagesList"));

    for(int i = 0; i < nbPackages; i++) {
      rw.writeBreak();

      rw.writeComment(htmlw2.openListItem());
      // The package name is placed unescaped inside a JavaScript string; the same script argument
      // is used as the list id just below.
      rw.writeComment(htmlw2.openLink("javascript:classDisplay('" + packageNames[i] + "');"));

      rw.openBold();

      rw.writeIndentedText(packageNames[i]);
      rw.closeBold();
      rw.closeLink();

      rw.writeComment(htmlw2.openList(packageNames[i]));

      // Only the first packageCounts[i] rows of each per-package array are filled, so the count
      // limits how many rows the table reads.
      rw.writeTable(htmlw1, packageCounts[i], columnLabels, columnSuffixes, classLinks[i],
                      methodLinks[i], classStats[i]);

      rw.closeList();
      rw.closeListItem();
    }
    rw.closeList();

    rw.openDiv();
    savePage(rw, INDEX_PAGE);
  }
  /**
   * Writes one methods page for the given view. It starts with a package-grouped list of links to
   * per-entry anchors on the same page, followed by one table per entry. View 10 uses all classes,
   * view 11 the no-source classes, and any other view the classes with coverage.
   */
  private void writeMethodsPage(int view)
  {
    HtmlReportWriter rw = new HtmlReportWriter(new StringHtmlWriter(TITLE_PREFIX + "Methods"));
    rw.writeHeader();
    rw.writeNavigation(2);
    writeScoreHeader(rw);
    rw.writeMethodFilter(view);
    PackageCoverage[] packages = classData.getCoverages();
    int n = packages.length;
    String[] classes = new String[n];
    TableStyle hw = new TableStyle();
    hw.linkClass = "simple";

    rw.endPage();

    rw.openList("packagesList");

    String currentPackage = null;
    String packageName = null;
    for(int i = 0; i < n; i++) {
      PackageCoverage pc = packages[i];

      classes[i] = pc.name;
      packageName = pc.packageName;

      // Uses the same by-reference, adjacency-based grouping as writeIndex. Each package's inner
      // list is closed before the next package opens.
      if(packageName != currentPackage) {
        if(currentPackage != null) {
          rw.closeList();

          rw.closeListItem();
        }

        currentPackage = packageName;
        rw.openListItem();

        //Packages
        rw.writeComment(hw.openLink("javascript:classDisplay('" + packageName + "');"));

        rw.writeIndentedText(packageName);
        rw.closeLink();
        rw.openList(packageName);
      }
      // number of methods of the selected kind in this class
      int nbClasses = 0;
      if(view == 10) {
        nbClasses = pc.getClassCount();
      }
      else if(view == 11) {
        nbClasses = pc.getNoSourceClassCount();
      }
      else {
        nbClasses = pc.getClassesWithCoverageCount();
      }
      // An entry gets a link only when the chosen view has at least one class for it. Its package
      // heading is still opened even if none of its entries qualify.
      if(nbClasses > 0) {
        rw.openListItem();

        //Link to the Page specific part
        rw.writeComment(hw.openLink('#' + toFileAnchor(pc.name)));
        rw.writeIndentedText(pc.name);

        rw.closeLink();
        rw.closeListItem();
      }
    }
    // Closes the last package's inner list and list item, but only if there was at least one
    // entry.
    if(packageName != null) {
      rw.closeList();

      rw.closeListItem();
    }
    rw.closeList();

    for(int i = 0; i < n; i++) {
      PackageCoverage pc = packages[i];

      ClassCoverage[] fileCoverages = null;
      if(view == 10) {
        fileCoverages = pc.allClasses;
      }
      else if(view == 11) {
        fileCoverages = pc.noSourceClasses;
      }
      else {
        fileCoverages = pc.classesWithCoverage;
      }
      int m = fileCoverages.length;
      String[] methodNames = new String[m];
      int[] methodScores = new int[m];
      int[] tc = new int[m];
      String[] methodLinks = new String[m];
      for(int j = 0; j < m; j++) {
        ClassCoverage cc = fileCoverages[j];
        methodNames[j] = cc.shortName;

        // An entry with one probe or none is labelled as empty.
        if(cc.getProbeCount() <= 1) {
          methodNames[j] = methodNames[j] + " (empty)";
        }
        tc[j] = cc.ratio;
        methodScores[j] = cc.totalCount;
        // Only partially covered classes get a source link; those at exactly 0 or 100 leave a null
        // in methodLinks.
        if(cc.ratio != 0 && cc.ratio != 100) {
          methodLinks[j] = sourceLink(pc.name, cc);
        }
      }
      if(m > 0) {
        //Table specific header
        rw.writeAnchor(toFileAnchor(pc.name));
        // The anchor name matches the one that methodsLink builds for the index page, so index
        // rows jump straight to this table.
        rw.writeInfo(pc.name, pc.sourceName, pc.source);

        // Gives the row order for the table, computed from the ratio values.
        int[] sortedTC = Sorting.sortedIndexes(tc, true);

        rw.writeLineCounts(hw, methodNames,methodLinks, methodScores,
                        tc, " %", new int[]{0 ,100},
                        new String[]{"red" ,"green"}, 3, 1,
                        sortedTC);
      }
    }

    rw.openDiv();
    savePage(rw, pageName(view));
  }
  /**
   * Starts a per-entry page titled with the entry's name, using navigation code 4 for source pages
   * and 8 for bytecode pages.
   */
  private HtmlReportWriter createPage(String className, boolean writingSource)
  {
    String action = writingSource ? "Source code of " : "Bytecode code of ";
    HtmlReportWriter rw = new HtmlReportWriter(new StringHtmlWriter(
      TITLE_PREFIX + action + className));
    rw.writeHeader();
    rw.writeNavigationBar(writingSource ? 4 : 8, true);
    return rw;
  }
  /**
   * Writes either the source or the bytecode report. First comes an index listing only entries
   * with covered classes. Then every entry gets its own page under sources/ or bytecode/, which
   * lists its covered classes, the other covered entries and a detail view of each class.
   */
  private void writeReportIndex(boolean html_source)
  {
    String action = html_source ? "Source" : "Bytecode";
    HtmlReportWriter rw = new HtmlReportWriter(new StringHtmlWriter(
      TITLE_PREFIX + action + " report Index"));
    rw.writeHeader();
    rw.writeNavigation(html_source ? 4 : 8);

    writeScoreHeader(rw);

    PackageCoverage[] packages = classData.getCoverages();
    int n = packages.length;
    String[] classes = new String[n];

    TableStyle hw = new TableStyle();
    hw.linkClass = "simple";

    rw.openList("packagesList");
    String currentPackage = null;
    String packageName = null;
    for(int i = 0; i < n; i++) {
      PackageCoverage pc = packages[i];

      classes[i] = pc.name;
      // Entries with no covered classes are left out of the index list, but a page is still
      // written for them in the second loop.
      if(pc.getCoveredClassCount() > 0) {
        packageName = pc.packageName;

        if(packageName != currentPackage) {
          if(currentPackage != null) {
            rw.closeList();

            rw.closeListItem();
          }

          currentPackage = packageName;
          rw.openListItem();

          //Packages
          rw.writeComment(hw.openLink("javascript:classDisplay('" + packageName + "');"));

          rw.writeIndentedText(packageName);
          rw.closeLink();
          rw.openList(packageName);
        }
        rw.openListItem();

        //Link to the Page specific part
        rw.writeComment(hw.openLink(html_source ? sourcePagePath(pc.name) : bytecodePagePath(pc.name)));
        rw.writeIndentedText(pc.name);
        rw.closeLink();
        rw.closeListItem();
      }
    }
    if(packageName != null) {
      rw.closeList();

      rw.closeListItem();
    }
    rw.closeList();

    rw.openDiv();
    savePage(rw, html_source ? SOURCE_PAGE : BYTECODE_PAGE);

    for(int i = 0; i < n; i++) {
      PackageCoverage pc = packages[i];

      HtmlReportWriter wp = createPage(pc.name, html_source);
      wp.openBold();

      wp.writeTextLine(pc.name);
      wp.closeBold();

      ClassCoverage[] coveredClasses = pc.coveredClasses;
      // getCoveredClassCount() must not exceed the length of coveredClasses.
      int m = pc.getCoveredClassCount();
      String[] classNames = new String[m];
      String[] statsLinks = new String[m];
      int[] stats = new int[m];
      int[] tc = new int[m];
      for(int j = 0; j < m; j++) {
        ClassCoverage cc = coveredClasses[j];
        classNames[j] = cc.shortName;
        // Per-entry pages live one directory down, so links back to the path from sourceLink or
        // bytecodeLink need a "../" prefix.
        statsLinks[j] = "../" + (html_source ? sourceLink(pc.name, cc) :
                                       bytecodeLink(pc.name, cc));
        tc[j] = cc.ratio;
        stats[j] = cc.totalCount;
      }

      // Empty threshold and colour arrays, with a null order, are passed here, unlike the methods
      // pages, which pass red and green thresholds and a sorted order.
      wp.writeLineCounts(hw, classNames,statsLinks, stats, tc,
                     " %", new int[]{}, new String[]{},
                     3, 1,
                     null);

      wp.startDocument();
      // links to other pages
      wp.openList("packagesList");
      String currentPkg = null;
      String currentClassName = null;
      for(int j = 0; j < n; j++) {
        PackageCoverage cpc = packages[j];
        // Skips the page's own entry, so the cross-link list only shows the other covered entries.
        if(cpc == pc) {
          continue;
        }
        if(cpc.getCoveredClassCount() > 0) {
          currentClassName = cpc.packageName;
          if(currentClassName != currentPkg) {
            if(currentPkg != null) {
              wp.closeList();

              wp.closeListItem();
            }

            currentPkg = currentClassName;
            wp.openListItem();

            //Packages
            wp.writeComment(hw.openLink("javascript:classDisplay('" + currentClassName + "');"));

            wp.writeIndentedText(currentClassName);
            wp.closeLink();
            wp.openList(currentClassName);
          }
          wp.openListItem();

          //Link to the Page specific part
          String s = html_source ? sourcePagePath(cpc.name) :
                     bytecodePagePath(cpc.name);
          wp.writeComment(hw.openLink("../" + s));
          wp.writeIndentedText(cpc.name);
          wp.closeLink();
          wp.closeListItem();
        }
      }
      if(currentClassName != null) {
        wp.closeList();

        wp.closeListItem();
      }
      wp.closeList();

      wp.writeInfo(pc.name, pc.sourceName, pc.source);

      for(int j = 0; j < m; j++) {
        ClassCoverage cc = coveredClasses[j];
        // Each class detail starts with an anchor named after cc.className. This is the fragment
        // that sourceLink and bytecodeLink append, so table links land on it.
        wp.writeAnchor(methodAnchor(cc.className));

        wp.writeClassHeader(cc, html_source);
        if(html_source) {
          wp.writeSourceView(cc);
        }
        else {
          wp.writeMethodView(cc);
        }
      }
      wp.openDiv();
      savePage(wp, html_source ? sourcePagePath(pc.name) :
               bytecodePagePath(pc.name));
    }
  }
  /**
   * Writes the analysis-output page, with local links to three sections: class files not found,
   * loaded class files and the classpath. An empty list shows a fixed message instead.
   */
  private void writeOutputPage()
  {
    HtmlReportWriter rw = new HtmlReportWriter(new StringHtmlWriter(TITLE_PREFIX +
      "Analyze output"));
    rw.writeHeader();
    rw.writeNavigation(16);
    writeScoreHeader(rw);

    rw.writeLocalLink("notfound");
    rw.writeTextLine("Classfiles not found");
    rw.closeLink();
    rw.writeLocalLink("loaded");
    rw.writeTextLine("Loaded classfiles");
    rw.closeLink();
    rw.writeLocalLink("classpath");
    rw.writeTextLine("Classpath");
    rw.closeLink();
    rw.closeSpan();

    rw.startDocument();
    rw.writeAnchor("notfound");
    rw.openClassDiv();
    rw.writeTab();
    rw.writeTextLine("Classfiles not found");
    rw.closeDiv();
    rw.writeEmptyLine();
    String[] classfilesNotFound = classData.notFound;
    int n = classfilesNotFound.length;
    if(n == 0) {
      rw.writeTextLine("All the classfiles have been successfully loaded !");
    }
    else {
      // Both the not-found and the loaded lists are printed in reverse array order, while the
      // classpath below is printed in order.
      int i = n;
      while(--i >= 0) {
        rw.writeTextLine(classfilesNotFound[i]);
      }
    }
    rw.closeSpan();
    rw.writeEmptyLine();
    rw.writeAnchor("loaded");
    rw.openClassDiv();
    rw.writeTab();
    rw.writeTextLine("Loaded classfiles");
    rw.closeDiv();
    rw.writeEmptyLine();
    String[] loadedClassfiles = classData.loaded;
    n = loadedClassfiles.length;
    if(n == 0) {
      rw.writeTextLine("No classfile loaded !");
    }
    else {
      int i = n;
      while(--i >= 0) {
        rw.writeTextLine(loadedClassfiles[i]);
      }
    }
    rw.closeSpan();
    rw.writeEmptyLine();
    rw.writeAnchor("classpath");
    rw.openClassDiv();
    rw.writeTab();
    rw.writeTextLine("Classpath");
    rw.closeDiv();
    rw.writeEmptyLine();
    String[] classPaths = classData.classpath;
    n = classPaths.length;
    if(n == 0) {
      rw.writeTextLine("No path found !");
    }
    else {
      for(int i = 0; i < n; i++) {
        rw.writeTextLine(classPaths[i]);
      }
    }
    rw.openDiv();
    savePage(rw, OUTPUT_PAGE);
  }
  /**
   * Advances progress once, then writes the buffered page to outputDir/fileName. fileName may
   * include the sources/ or bytecode/ subdirectory, which must already exist.
   */
  private void savePage(HtmlReportWriter rw, String fileName)
  {
    String outputFile = outputDir + '/' + fileName;
    prepareFile(outputFile);
    BufferedHtmlWriter output = new BufferedHtmlWriter(outputFile);
    output.writeBuffer(rw.getWriter());
    output.flush();
    output.close();
  }

  /**
   * Builds a link to a class inside its source page. For example, "com/foo/Bar" with a class named
   * Baz gives "sources/source_com_foo_Bar.html#Baz".
   */
  public static String sourceLink(String className, ClassCoverage cc)
  {
    return sourcePagePath(className) + ANCHOR_SEPARATOR + methodAnchor(cc.className);
  }
  public static final char ANCHOR_SEPARATOR = '#';
  public static final String CLASS_NAME = "class";
  public static final String METHOD_NAME = "mthd";
  private static String methodAnchor(String methodName)
  {
    return methodName;
  }
  /**
   * Replaces every '/' with '_' and adds a fixed prefix, so "a/b/C" becomes
   * "sources/source_a_b_C.html", relative to outputDir.
   */
  private static String sourcePagePath(String className)
  {
    return SOURCES_DIR + SOURCE_NAME + NAME_SEPARATOR +
           className.replace('/', NAME_SEPARATOR) + HTML_EXTENSION;
  }
  /**
   * Has the same shape as sourceLink but uses the bytecode directory and prefix, for example
   * "bytecode/bytecode_a_b_C.html#Baz".
   */
  public static String bytecodeLink(String className, ClassCoverage cc)
  {
    return bytecodePagePath(className) + ANCHOR_SEPARATOR + bytecodeAnchor(
      cc.className);
  }
  private static String bytecodeAnchor(String methodName)
  {
    return methodName;
  }
  private static String bytecodePagePath(String className)
  {
    return BYTECODE_DIR + BYTECODE_NAME + NAME_SEPARATOR +
           className.replace('/', NAME_SEPARATOR) + HTML_EXTENSION;
  }
  /**
   * Points at the per-entry anchor on methods.html, for example "a/b/C" gives
   * "methods.html#a_b_C".
   */
  private static String methodsLink(String className)
  {
    return METHODS_PAGE + ANCHOR_SEPARATOR + toFileAnchor(className);
  }
  private static String toFileAnchor(String className)
  {
    return className.replace('/', NAME_SEPARATOR);
  }
  /**
   * Called once for every copied resource and every saved page, so the analyzer's progress moves
   * one step per file.
   */
  public void prepareFile(String path)
  {
    coverage.progress.step();
  }
  /**
   * Walks up parent paths recursively until it finds one that exists, then creates each missing
   * level on the way back down. For example, with only "out" present, "out/x/y" creates "out/x"
   * and then "out/x/y".
   */
  private static void ensureDirectory(String ipath)
  {
    File dir;
    if((dir = new File(ipath)).exists()) {
      return;
    }
    String pp = dir.getParent();
    if(pp != null) {
      ensureDirectory(pp);
    }
    dir.mkdir();
  }

  /**
   * Returns 5 plus twice the number of coverage entries plus one. For example, 3 entries give 5 +
   * 2 * 4 = 13.
   */
  public int getSize()
  {
    return 5 + 2 * (classData.getCoverages().length + 1);
  }
}
