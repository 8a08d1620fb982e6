/*
 * Reads one worksheet's XML as a stream of SAX events and fills a DataSet, either with cell values
 * or with column names taken from a header row. startElement records each cell's type and number
 * format and opens text buffers that characters() appends to. A dimension element fixes the read
 * window: requested start/end positions override the sheet's extent per coordinate, then one
 * DataSet row is created per window row. In header mode with no requested range, the window
 * becomes one generic column per sheet column and parsing stops by throwing. Dimension and row
 * events also go to an optional ParsedContentsHandler.
 */
package me.vectorx.spring.mvc.tobe.xapi.excel.imports.impl;

import me.vectorx.spring.mvc.tobe.xapi.data.DataSet;
import me.vectorx.spring.mvc.tobe.xapi.excel.extend.XeniBuiltinFormats;
import me.vectorx.spring.mvc.tobe.xapi.excel.extend.XeniDataFormatter;
import me.vectorx.spring.mvc.tobe.xapi.excel.extend.XeniReadOnlySharedStringsTable;
import me.vectorx.spring.mvc.tobe.xapi.excel.extend.XeniStylesTable;
import me.vectorx.spring.mvc.tobe.xapi.excel.imports.POIEventModelException;
import me.vectorx.spring.mvc.tobe.xapi.excel.utils.VxToBeExcelCommUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.xssf.model.StylesTable;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XSSFEventModelHandler2 extends DefaultHandler {
  private static final Log logger = LogFactory.getLog(XSSFEventModelHandler2.class);

  /**
   * Only one of the two style tables is set by a constructor; cell formatting uses myStylesTable
   * when it is non-null and otherwise stylesTable.
   */
  private StylesTable         stylesTable;
  private XeniStylesTable     myStylesTable;

  private XeniReadOnlySharedStringsTable sharedStringsTable;

  /**
   * May be null; every call on it is guarded, so the handler also works without a listener.
   */
  private final ParsedContentsHandler output;
  /**
   * These flags mark which buffer characters() appends to; each is raised by the matching start
   * tag.
   */
  private boolean vIsOpen;
  private boolean fIsOpen;
  private boolean isIsOpen;
  private boolean hfIsOpen;
  /**
   * Reset to NUMBER at each cell, so a type from the previous cell never carries over.
   */
  private xssfDataType nextDataType;

  /**
   * Stays -1 and null for cells without a style or with an explicit type, so only styled numeric
   * cells carry a format.
   */
  private short                       formatIndex;
  private String                      formatString;

  private final XeniDataFormatter formatter;
  private String cellRef;

  private boolean                     formulasNotResults;

  private StringBuffer                value = new StringBuffer();
  private StringBuffer                formula = new StringBuffer();
  private StringBuffer                headerFooter = new StringBuffer();

  /**
   * Requested window as {column, row}; a negative entry means "use the sheet's dimension" for that
   * coordinate. Constructors without a DataSet keep both at {-1, -1}, so the whole sheet extent is
   * used.
   */
  private int[]                       nStartRange = { -1, -1 };
  private int[]                       nEndRange = { -1, -1 };
  /**
   * Effective inclusive window computed in setDimension; setCellValue drops cells outside it.
   */
  private int                         nStartCol = 0;
  private int                         nEndCol = 0;
  private int                         nStartRow = 0;
  private int                         nEndRow = 0;
  /**
   * Zero-based row of the current row element, or -1 after setEndRow so that every cell is
   * ignored.
   */
  private int                         nCurrRow = 0; 
  /**
   * Number of header columns added so far; placeholder names use it as their suffix.
   */
  private int                         nCurrDsCol = 0;
  /**
   * Column of the previous header cell in the current row, reset to 0 by setStartRowIndex; used to
   * detect skipped columns.
   */
  private int                         nPreColIndex = 0;

  private boolean                     bDsHeader = false;
  /**
   * Cleared when setDimension has already built the header from the dimension alone, after which
   * setCellValue ignores all cells.
   */
  private boolean                     bHeadRange = true;

  private DataSet                     dsResult = null;
  private String                      numberFmtLang = null;
  private boolean                     bRawDateValue = false;
  private boolean                     bRawNumValue = true;

  /**
   * When 1, setCellValue escapes newlines and double quotes in each value.
   */
  private int                         responseType = 0;

  private final String  TAG_INLINE           = "inlineStr";
  private final String  TAG_ROW              = "row";
  private final String  TAG_CELL             = "c";
  private final String  TAG_TYPE             = "t";
  private final String  TAG_CONTENTS         = "v";
  private final String  TAG_INLINEOUTER      = "is";
  private final String  TAG_FORMULA          = "f";
  private final String  TAG_ODDHEADER        = "oddHeader";
  private final String  TAG_EVENHEADER       = "evenHeader";
  private final String  TAG_FIRSTHEADER      = "firstHeader";
  private final String  TAG_FIRSTFOOTER      = "firstFooter";
  private final String  TAG_ODDFOOTER        = "oddFooter";
  private final String  TAG_EVENFOOTER       = "evenFooter";
  private final String  TAG_DIMENSION        = "dimension";
  private final String  TAG_SHEETDATA        = "sheetData";
  
  private final String  TYPE_SHARED          = "shared";
  private final String  TYPE_BOOLEAN         = "b";
  private final String  TYPE_ERROR           = "e";
  private final String  TYPE_INLINE          = "inlineStr";
  private final String  TYPE_STRING          = "s";
  private final String  TYPE_FORMULA         = "str";

  private final String  ATTR_REF             = "ref";
  private final String  ATTR_SHARED          = "si";
  private final String  ATTR_TYPE            = "t";
  private final String  ATTR_REF_ROW         = "r";
  private final String  ATTR_STYLE           = "s";

  enum xssfDataType {
    BOOLEAN, 
    ERROR, 
    FORMULA, 
    INLINE_STRING, 
    SST_STRING,
    NUMBER, 
  }

  /**
   * Receives events as they are read: dimension before the window is applied and rowStart with the
   * zero-based row.
   */
  public interface ParsedContentsHandler {
    public void rowStart(int nRowIndex);
    public void rowEnd();
    public void cell(String cellReference, String formattedValue);
    public void headerFooter(String text, boolean isHeader, String tagName);
    public void dimension(String strRef);
  }

  public XSSFEventModelHandler2(DataSet dsResult, int[] nStartRange, int[] nEndRange, 
                                boolean bDsHeader, StylesTable styles,
                                XeniReadOnlySharedStringsTable strings, boolean formulasNotResults,
                                ParsedContentsHandler handler,
                                String numberFmtLang, boolean bRawDateValue, boolean bRawNumValue, int responseType) {
    this.dsResult             = dsResult;
    this.nStartRange          = nStartRange;
    this.nEndRange            = nEndRange;
    this.bDsHeader            = bDsHeader;
    this.stylesTable          = styles;
    this.sharedStringsTable   = strings;
    this.formulasNotResults   = formulasNotResults;
    this.formatter            = new XeniDataFormatter();
    this.nextDataType         = xssfDataType.NUMBER;	
    this.output               = handler;
    this.numberFmtLang        = numberFmtLang;
    this.bRawDateValue        = bRawDateValue;
    this.bRawNumValue         = bRawNumValue;
    this.responseType         = responseType;
  }

  public XSSFEventModelHandler2(DataSet dsResult, int[] nStartRange, int[] nEndRange, 
                               boolean bDsHeader, XeniStylesTable styles,
                               XeniReadOnlySharedStringsTable strings, boolean formulasNotResults,
                               ParsedContentsHandler handler,
                               String numberFmtLang, boolean bRawDateValue, boolean bRawNumValue, int responseType) {
    this.dsResult             = dsResult;
    this.nStartRange          = nStartRange;
    this.nEndRange            = nEndRange;
    this.bDsHeader            = bDsHeader;
    this.myStylesTable        = styles;
    this.sharedStringsTable   = strings;
    this.formulasNotResults   = formulasNotResults;
    this.formatter            = new XeniDataFormatter();
    this.nextDataType         = xssfDataType.NUMBER;	
    this.output               = handler;
    this.numberFmtLang        = numberFmtLang;
    this.bRawDateValue        = bRawDateValue;
    this.bRawNumValue         = bRawNumValue;
    this.responseType         = responseType;
  }

  /**
   * No DataSet: setDimension still computes the window but creates no rows, and setCellValue
   * writes nothing.
   */
  public XSSFEventModelHandler2(StylesTable styles,
                               XeniReadOnlySharedStringsTable strings,
                               ParsedContentsHandler handler,
                               XeniDataFormatter formatter,
                               boolean formulasNotResults) {
    this.stylesTable = styles;
    this.sharedStringsTable = strings;
    this.output = handler;
    this.formulasNotResults = formulasNotResults;
    this.nextDataType = xssfDataType.NUMBER;
    this.formatter = formatter;
  }

  public XSSFEventModelHandler2(StylesTable styles,
                               XeniReadOnlySharedStringsTable strings,
                               ParsedContentsHandler handler,
                               boolean formulasNotResults) {
    // Supplies a new formatter for callers that do not share one.
    this(styles, strings, handler, new XeniDataFormatter(), formulasNotResults);
  }

  /**
   * The "t" tag counts as text only inside an "is" element, where it holds inline rich-text runs;
   * elsewhere "t" is not collected.
   */
  private boolean isTextTag(String name) {
    if (TAG_CONTENTS.equals(name)) {
      return true;
    } else if (TAG_INLINE.equals(name)) {
      return true;
    }
    
    // strictly "t" is tag of inline rich-text values
    return (TAG_TYPE.equals(name) && this.isIsOpen);
  }
  
  @Override
  public void startElement(String uri, String localName, String name,
                           Attributes attributes) throws SAXException {
    // The listener is told first because setDimension may throw to stop parsing, and the listener
    // would then miss the extent.
    if (TAG_DIMENSION.equals(localName)) {
      String dimension = attributes.getValue(ATTR_REF);
      if (output != null) {
    	this.output.dimension(dimension);
      }
      setDimension(dimension);
    } else if (isTextTag(localName)) {
      vIsOpen = true;

      // Each text element starts from an empty buffer, so text from an earlier cell is not reused.
      value.setLength(0);
    } else if (TAG_INLINEOUTER.equals(localName)) {
      isIsOpen = true;
    } else if (TAG_FORMULA.equals(localName)) {
      formula.setLength(0);
      // A formula inside a typed cell (string, boolean, error) keeps that type; only an untyped
      // cell becomes FORMULA.
      if (this.nextDataType == xssfDataType.NUMBER) {
        this.nextDataType = xssfDataType.FORMULA;
      }
      String type = attributes.getValue(ATTR_TYPE);
      // Of shared formulas, only the master cell (with a ref attribute) has formula text to
      // collect; cells carrying just a shared index have none, which is logged when formulas
      // rather than results were asked for.
      if(type !=null && TYPE_SHARED.equals(type)) {
        String ref = attributes.getValue(ATTR_REF);
        attributes.getValue(ATTR_SHARED);
        if (ref != null) {
          fIsOpen = true;
        } else {
          if (formulasNotResults && logger.isErrorEnabled()) {
            logger.error("Warning - shared formulas not yet supported!");
          }
        }
      } else {
        fIsOpen = true;
      }
    } else if (TAG_ODDHEADER.equals(localName) || TAG_EVENHEADER.equals(localName) ||
               TAG_FIRSTHEADER.equals(localName) || TAG_FIRSTFOOTER.equals(localName) ||
               TAG_ODDFOOTER.equals(localName) || TAG_EVENFOOTER.equals(localName)) {
      hfIsOpen = true;
      // reset the header/footer buffer
      headerFooter.setLength(0);
    } else if (TAG_ROW.equals(localName)) {
      // The r attribute is one-based, so r="5" gives row index 4; a missing attribute makes
      // parseInt throw NumberFormatException.
      int rowIndex = Integer.parseInt(attributes.getValue(ATTR_REF_ROW))-1;
      if (this.output != null) {
        this.output.rowStart(rowIndex);
      }
      setStartRowIndex(rowIndex);
    } else if (TAG_CELL.equals(localName)) {
      this.nextDataType = xssfDataType.NUMBER;
      this.formatIndex = -1;
      this.formatString = null;
      // Cell reference such as "B3"; setCellValue reads the position from this field.
      cellRef = attributes.getValue(ATTR_REF_ROW);
      String cellType = attributes.getValue(ATTR_TYPE);
      String cellStyleStr = attributes.getValue(ATTR_STYLE);
      if (TYPE_BOOLEAN.equals(cellType)) {
        nextDataType = xssfDataType.BOOLEAN;
      } else if (TYPE_ERROR.equals(cellType)) {
        nextDataType = xssfDataType.ERROR;
      } else if (TYPE_INLINE.equals(cellType)) {
        nextDataType = xssfDataType.INLINE_STRING;
      } else if (TYPE_STRING.equals(cellType)) {
        nextDataType = xssfDataType.SST_STRING;
      } else if (TYPE_FORMULA.equals(cellType)) {
        nextDataType = xssfDataType.FORMULA;
      } else if (cellStyleStr != null) {
        int styleIndex = Integer.parseInt(cellStyleStr);
        this.formatIndex = (myStylesTable != null) ? myStylesTable.getDataFormat(styleIndex)
                                                   : stylesTable.getStyleAt(styleIndex).getDataFormat();
        // Format index 14 is always resolved through XeniBuiltinFormats with numberFmtLang instead
        // of the workbook's stored string, so the configured language decides its pattern.
        if ( this.formatIndex == 14 ) {
          this.formatString = XeniBuiltinFormats.getBuiltinFormat(this.formatIndex, numberFmtLang);
        } else {
          this.formatString = (myStylesTable != null) ? myStylesTable.getDataFormatString(this.formatIndex)
                                                      : stylesTable.getNumberFormatAt(this.formatIndex); 
        }
        // Falls back to the built-in table when the workbook defines no string for this index.
        if(this.formatString == null){
          this.formatString = XeniBuiltinFormats.getBuiltinFormat(this.formatIndex, numberFmtLang);
        }
      }
    }
  }

  @Override
  public void endElement(String uri, String localName, String name) throws SAXException {
    // Do nothing
  }

  @Override
  public void characters(char[] ch, int start, int length) throws SAXException {
    // A text node can arrive in several chunks, so each chunk is appended rather than assigned.
    if (vIsOpen) {
      value.append(ch, start, length);
    }
    if (fIsOpen) {
      formula.append(ch, start, length);
    }
    if(hfIsOpen) {
      headerFooter.append(ch, start, length);
    }
  }
  
  /**
   * Splits a ref such as "A1:C10" into start and end positions; a single-cell ref like "A1" gives
   * the same position for both ends. The end is clamped to the last column and row of the 2007
   * format.
   */
  private void setDimension(String strRef) throws SAXException {
    if ( logger.isDebugEnabled() && strRef != null) {
      logger.debug("Set dimension[ " + strRef + " ]");
    }
    int[] nStartPos = { -1, -1 };
    int[] nEndPos = { -1, -1 };
    String[] strRefRange = strRef.split("\\:");
    VxToBeExcelCommUtils.getRangeIndex(strRefRange[0], nStartPos);
    if (strRefRange.length > 1) {
      VxToBeExcelCommUtils.getRangeIndex(strRefRange[1], nEndPos);
    } else if (strRefRange.length == 1) {
      VxToBeExcelCommUtils.getRangeIndex(strRefRange[0], nEndPos);
    }
    nEndPos[0] = Math.min(nEndPos[0], SpreadsheetVersion.EXCEL2007.getLastColumnIndex());
    nEndPos[1] = Math.min(nEndPos[1], SpreadsheetVersion.EXCEL2007.getLastRowIndex());

    // Header mode with no requested range needs only the column count: a sheet spanning columns
    // 0..2 gets Column0, Column1 and Column2, and the SAXException ends the SAX parse without
    // reading any rows.
    if (this.bDsHeader && 
        nStartRange[0] < 0 && nStartRange[1] < 0 && nEndRange[0] < 0 && nEndRange[1] < 0) {
      for (int i = 0; i <= nEndPos[0] - nStartPos[0]; i++ ) {
        this.dsResult.addColumn("Column" + i,  2, 256);
      }
      this.bHeadRange = false;
      throw new SAXException(new POIEventModelException("Stop parsing the document."));
    }

    // Each coordinate is chosen separately; for example, a requested start row of 2 and no other
    // request, on a sheet spanning rows 0..9, gives rows 2..9.
    this.nStartCol = (nStartRange[0] < 0) ? nStartPos[0] : nStartRange[0];
    this.nStartRow = (nStartRange[1] < 0) ? nStartPos[1] : nStartRange[1];
    this.nEndCol   = (nEndRange[0]   < 0) ? nEndPos[0]   : nEndRange[0];
    this.nEndRow   = (nEndRange[1]   < 0) ? nEndPos[1]   : nEndRange[1];

    // Creates nEndRow - nStartRow + 1 rows in advance (8 for rows 2..9), so later sets can address
    // rows by offset; none are created when the end lies before the start.
    if (!this.bDsHeader && this.dsResult != null) {
      for (int i = 0; i <= this.nEndRow - this.nStartRow; i++) {
        dsResult.newRow();
      }
    }
  }


  private void setStartRowIndex(int nRowIndex) {
    this.nPreColIndex = 0;
    this.nCurrRow = nRowIndex;
  }

  private void setEndRow() {
    this.nCurrRow = -1;
  }

  /**
   * Rows above the window are skipped. The first cell in a row past nEndRow throws to stop
   * parsing, so later rows are never read.
   */
  private void setCellValue(String cellRef, String value) throws SAXException {
  	if (!this.bHeadRange) return;
  	if (this.nCurrRow < 0 || this.nCurrRow < this.nStartRow) {
      return;
    } else if (this.nCurrRow > this.nEndRow) {
      throw new SAXException(new POIEventModelException("Stop parsing the document."));
    }

    // Replaces each newline with the two characters backslash and n, and each quote with
    // backslash-quote, so a"b becomes a\"b.
    if (this.responseType == 1 
        && value != null)	{
      value = value.replaceAll("\n", "\\\\n");
      value = value.replaceAll("\"", "\\\\\"");
    }

    int[] nCellPos = { -1, -1 };
    VxToBeExcelCommUtils.getRangeIndex(this.cellRef, nCellPos);
    // Columns outside the window are skipped in both modes.
    if (nCellPos[0] < this.nStartCol || nCellPos[0] > this.nEndCol) {
      return;
    }

    // Header mode turns cells into column names and fills skipped columns with placeholders.
    // Example with window columns 1..5: the first cell at column 3 gives a gap of 3; i=0 lies
    // outside the window, so i=1 and i=2 add Column0 and Column1, then the value becomes the third
    // column. A later cell at column 5 (gap 2) adds one placeholder for column 4.
    if (this.bDsHeader) {
      int nColGap = nCellPos[0] - this.nPreColIndex;
      this.nPreColIndex = nCellPos[0];
      if(this.nCurrDsCol == 0 && nColGap > 0) {
        for(int i = 0; i < nColGap; i++) {
          if (i < this.nStartCol || i > this.nEndCol) {
            continue;
          } else {
            this.dsResult.addColumn("Column" + this.nCurrDsCol,  2, 256);
            this.nCurrDsCol++;
          }
        }
      } else if(this.nCurrDsCol != 0 && nColGap > 1) {
        for(int i = 1; i < nColGap; i++) {
          this.dsResult.addColumn("Column" + this.nCurrDsCol,  2, 256);
          this.nCurrDsCol++;
        }
      }
      // An empty header cell is named after its position, so every column gets a name.
      if (value == null || "".equals(value)) {
        this.dsResult.addColumn("Column" + this.nCurrDsCol,  2, 256);
      } else {
        this.dsResult.addColumn(value,  2, 256);
      }
      nCurrDsCol++;
    } else {
      // Positions are made relative to the window: with a start at column 1 and row 2, a cell at
      // column 3 and row 7 goes to DataSet row 5, column 2. That row comes from the rows
      // setDimension created in advance.
      if (value != null && this.dsResult != null) {
        this.dsResult.set(nCellPos[1] - this.nStartRow, nCellPos[0] - this.nStartCol, value);
      }
    }
  }

  private void setHeaderFooter(String text, boolean isHeader, String tag) {
  	return;
  }

}
