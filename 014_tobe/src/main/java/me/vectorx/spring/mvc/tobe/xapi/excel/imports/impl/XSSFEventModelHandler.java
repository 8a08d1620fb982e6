/*
 * Streams one worksheet's XML through SAX callbacks and turns its cells into strings, which go to
 * a ParsedContentsHandler and into a DataSet. startElement records the sheet dimension, the
 * current row, and each cell's type and number format, and opens text buffers; characters fills
 * those buffers; endElement converts the buffered text in getCellValue and passes it on. The
 * dimension element must come before the rows, because setDimension fixes the column and row
 * window that setCellValue filters against and creates the DataSet rows. Parsing is cut short by
 * throwing a SAXException that wraps POIEventModelException.
 */
package me.vectorx.spring.mvc.tobe.xapi.excel.imports.impl;

import me.vectorx.spring.mvc.tobe.xapi.data.DataSet;
import me.vectorx.spring.mvc.tobe.xapi.excel.extend.XeniBuiltinFormats;
import me.vectorx.spring.mvc.tobe.xapi.excel.extend.XeniDataFormatter;
import me.vectorx.spring.mvc.tobe.xapi.excel.extend.XeniReadOnlySharedStringsTable;
import me.vectorx.spring.mvc.tobe.xapi.excel.imports.POIEventModelException;
import me.vectorx.spring.mvc.tobe.xapi.excel.utils.VxToBeExcelCommUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.xssf.model.StylesTable;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析XSSF sheet XML并填充数据集的SAX处理器.
 */
public class XSSFEventModelHandler extends DefaultHandler {
    private static final Log logger = LogFactory.getLog(XSSFEventModelHandler.class);
    private StylesTable stylesTable;
    private XeniReadOnlySharedStringsTable sharedStringsTable;
    private final ParsedContentsHandler output;
    /**
     * Buffer-capture flags: while one is true, characters appends incoming text to the matching
     * buffer, and the matching end tag clears it.
     */
    private boolean vIsOpen; // cell value
    private boolean fIsOpen; // formula value
    // - it's assumed
    // cells can't
    // have both
    private boolean isIsOpen; // inline string ie has &lt;is&gt; instead of
    // &lt;v&gt;
    private boolean hfIsOpen; // header / footer
    /**
     * Cell type chosen when a c element opens and read in getCellValue when its value closes; it
     * falls back to NUMBER for cells with no t attribute.
     */
    private xssfDataType nextDataType;
    private short formatIndex;
    private String formatString;
    private final XeniDataFormatter formatter;
    private String cellRef;
    private boolean formulasNotResults;
    /**
     * Text buffers are emptied when their element opens, because SAX may hand one element's text
     * over several characters calls.
     */
    private StringBuffer value = new StringBuffer();
    private StringBuffer formula = new StringBuffer();
    private StringBuffer headerFooter = new StringBuffer();
    /**
     * A negative entry means that bound was not given, so setDimension takes it from the sheet's
     * dimension instead.
     */
    private int[] nStartRange = {-1, -1}; // 开始列和行
    private int[] nEndRange = {-1, -1}; // 结束列和行
    private int nStartCol = 0; // 超出[nStartRange, nEndRange]范围的row或者cell都不再处理了
    private int nEndCol = 0;
    private int nStartRow = 0;
    private int nEndRow = 0;
    /**
     * Zero-based index of the row being read, or -1 between rows, so that setCellValue ignores
     * cells outside a row element.
     */
    private int nCurrRow = 0; // 只会收到开始行
    /**
     * Number of DataSet columns added so far in header mode; it numbers the ColumnN placeholder
     * names.
     */
    private int nCurrDsCol = 0;
    private int nPreColIndex = 0;
    private boolean bDsHeader = false; // 首行作为数据集标题
    /**
     * Set to false once the header columns are built from the dimension alone, after which
     * setCellValue ignores all cells.
     */
    private boolean bHeadRange = true; // 为false时不再处理单元格
    private DataSet dsResult = null;
    private String numberFmtLang = null;
    private boolean bRawDateValue = false; // 是否保留日期原始值
    private boolean bRawNumValue = true; // 是否保留数字原始类型
    /**
     * Only the value 1 makes setCellValue escape newlines and double quotes before storing.
     */
    private int responseType = 0; // 为1时转义换行和双引号
    private final String TAG_INLINE = "inlineStr";
    private final String TAG_ROW = "row";
    private final String TAG_CELL = "c";
    private final String TAG_TYPE = "t";
    private final String TAG_CONTENTS = "v";
    private final String TAG_INLINEOUTER = "is";
    private final String TAG_FORMULA = "f";
    private final String TAG_ODDHEADER = "oddHeader";
    private final String TAG_EVENHEADER = "evenHeader";
    private final String TAG_FIRSTHEADER = "firstHeader";
    private final String TAG_FIRSTFOOTER = "firstFooter";
    private final String TAG_ODDFOOTER = "oddFooter";
    private final String TAG_EVENFOOTER = "evenFooter";
    private final String TAG_DIMENSION = "dimension";
    private final String TAG_SHEETDATA = "sheetData";
    private final String TYPE_SHARED = "shared";
    private final String TYPE_BOOLEAN = "b";
    private final String TYPE_ERROR = "e";
    private final String TYPE_INLINE = "inlineStr";
    private final String TYPE_STRING = "s";
    private final String TYPE_FORMULA = "str";
    private final String ATTR_REF = "ref";
    private final String ATTR_SHARED = "si";
    private final String ATTR_TYPE = "t";
    private final String ATTR_REF_ROW = "r";
    private final String ATTR_STYLE = "s";

    /**
     * 构造函数.
     *
     * @param dataSet          用来填充sheet内容的数据集
     * @param startRange       起始位置[col,row]
     * @param endRange         结束位置[col,row]
     * @param dsHeader         是否将sheet第一行作为数据集列
     * @param styles           stylesTable
     * @param strings          sharedStringsTable
     * @param formulasNotResults set formulasNotResults
     * @param handler          ParsedContentsHandler
     * @param numberFmtLang    NumberFormat language
     * @param rawDateValue     是否保留日期原始值
     * @param rawNumValue      是否保留数字原始类型
     * @param responseType     返回类型，为1时转义换行和双引号.
     */
    public XSSFEventModelHandler(DataSet dataSet, int[] startRange,
                                 int[] endRange, boolean dsHeader, StylesTable styles,
                                 XeniReadOnlySharedStringsTable strings, boolean formulasNotResults,
                                 ParsedContentsHandler handler, String numberFmtLang,
                                 boolean rawDateValue, boolean rawNumValue, int responseType) {
        // Range arrays are kept as given, not copied; setDimension reads them to fill the actual
        // window.
        this.dsResult = dataSet;
        this.nStartRange = startRange;
        this.nEndRange = endRange;
        this.bDsHeader = dsHeader;
        this.stylesTable = styles;
        this.sharedStringsTable = strings;
        this.formulasNotResults = formulasNotResults;
        this.formatter = new XeniDataFormatter();
        this.nextDataType = xssfDataType.NUMBER;
        this.output = handler;
        this.numberFmtLang = numberFmtLang;
        this.bRawDateValue = rawDateValue;
        this.bRawNumValue = rawNumValue;
        this.responseType = responseType;
    }

    /**
     * Used without a DataSet: dsResult stays null, the ranges stay unset and header mode is off,
     * so cells only reach the handler and the number format language is null.
     */
    public XSSFEventModelHandler(StylesTable styles,
                                 XeniReadOnlySharedStringsTable strings, ParsedContentsHandler handler,
                                 XeniDataFormatter dataFormatter, boolean formulasNotResults) {
        this.stylesTable = styles;
        this.sharedStringsTable = strings;
        this.output = handler;
        this.formulasNotResults = formulasNotResults;
        this.nextDataType = xssfDataType.NUMBER;
        this.formatter = dataFormatter;
    }

    public XSSFEventModelHandler(StylesTable styles,
                                 XeniReadOnlySharedStringsTable strings, ParsedContentsHandler handler,
                                 boolean formulasNotResults) {
        this(styles, strings, handler, new XeniDataFormatter(),
                formulasNotResults);
    }

    /**
     * Tags whose text holds a cell value: v always, t only inside an is element, so t elements
     * elsewhere are not captured.
     */
    private boolean isTextTag(String name) {
        // 单元格值、内联字符串
        if (TAG_CONTENTS.equals(name)) {
            return true;
        }

        if (TAG_INLINE.equals(name)) {
            return true;
        }

        if (TAG_TYPE.equals(name)) {
            return isIsOpen;
        }

        return false;
    }

    @Override
    public void startElement(String uri, String localName, String name,
                             Attributes attributes) throws SAXException {
        /**
         * 目前一些格式不支持，可以根据后续需求进行扩展
         *    1.TAG_ODDHEADER等相关
         *    2.DIMENSION 特殊情况
         */
        if (TAG_DIMENSION.equals(localName)) {
            // Reported to the handler first, then applied; setDimension may throw to stop parsing,
            // so the handler still sees the dimension.
            String dim = attributes.getValue(ATTR_REF);
            if (output != null) output.dimension(dim);
            setDimension(dim);
        } else if (isTextTag(localName)) {
            vIsOpen = true;
            // cache string value to appear later
            value.setLength(0);
        }
        // Process the inline string outer tag a &lt;is&gt;
        else if (TAG_INLINEOUTER.equals(localName)) {
            isIsOpen = true;
        }
        // Process the formula tag &lt;f&gt;
        else if (TAG_FORMULA.equals(localName)) {
            // cache the formula to appear later
            formula.setLength(0);
            // A formula only retypes a cell that had no explicit type, so a formula with t="str"
            // or t="b" keeps that type for its cached result.
            if (nextDataType == xssfDataType.NUMBER) {
                nextDataType = xssfDataType.FORMULA;
            }
            String formulaType = attributes.getValue(ATTR_TYPE);
            // For shared formulas, text is captured only when a ref attribute is present; other
            // cells in the shared group have no formula text to buffer.
            if (formulaType != null
                && TYPE_SHARED.equals(formulaType)) {
                String si = attributes.getValue(ATTR_REF);
                attributes.getValue(ATTR_SHARED);
                if (si != null) {
                    fIsOpen = true;
                } else if (formulasNotResults) {
                    if (logger.isErrorEnabled()) logger.error("Warning - shared formulas not yet supported!");
                }
            } else {
                fIsOpen = true;
            }
        } // headerFooter
        else if (TAG_ODDHEADER.equals(localName)
                 || TAG_EVENHEADER.equals(localName)
                 || TAG_FIRSTHEADER.equals(localName)
                 || TAG_FIRSTFOOTER.equals(localName)
                 || TAG_ODDFOOTER.equals(localName)
                 || TAG_EVENFOOTER.equals(localName)) {
            hfIsOpen = true;
            // cache the headerFooter value to appear later
            headerFooter.setLength(0);
        }

        // 普通
        else if (TAG_ROW.equals(localName)) {
            // The r attribute is one-based, so row r="1" becomes index 0; a missing r attribute
            // makes parseInt throw.
            int currentRow = Integer.parseInt(attributes.getValue(ATTR_REF_ROW)) - 1;
            if (output != null) output.rowStart(currentRow);
            setStartRowIndex(currentRow);
        } else if (TAG_CELL.equals(localName)) {
            // Set up defaults.
            this.nextDataType = xssfDataType.NUMBER;
            this.formatIndex = -1;
            this.formatString = null;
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
            } else {
                // Only untyped (numeric) cells look up their style, since the format matters only
                // when formatting numbers and dates.
                if (cellStyleStr != null) {
                    int styleIndex = Integer.parseInt(cellStyleStr);
                    XSSFCellStyle style = stylesTable.getStyleAt(styleIndex);
                    this.formatIndex = style.getDataFormat();
                    // 内置格式14按语言取格式
                    if (this.formatIndex == 14) {
                        this.formatString = XeniBuiltinFormats.getBuiltinFormat(this.formatIndex, numberFmtLang);
                    } else {
                        this.formatString = style.getDataFormatString();
                    }
                    if (this.formatString == null) {
                        this.formatString = XeniBuiltinFormats.getBuiltinFormat(this.formatIndex, numberFmtLang);
                    }
                }
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String name)
        throws SAXException {
        // A value closing is the point where a cell is complete: it is converted by type, sent to
        // the handler, then stored in the DataSet.
        if (isTextTag(localName)) {
            vIsOpen = false;
            String cellValue = getCellValue();
            if (output != null) output.cell(cellRef, cellValue);
            setCellValue(cellRef, cellValue);
        } else if (TAG_FORMULA.equals(localName)) {
            fIsOpen = false;
        } else if (TAG_INLINEOUTER.equals(localName)) {
            isIsOpen = false;
        } else if (TAG_ROW.equals(localName)) {
            if (output != null) output.rowEnd();
            setEndRow();
        } else if (hfIsOpen) {
            hfIsOpen = false;
            // isHeader comes from the tag name suffix, e.g. oddHeader gives true and evenFooter
            // gives false.
            if (output != null) output.headerFooter(headerFooter.toString(), localName.endsWith("Header"), localName);
        }
    }

    /**
     * 按单元格类型取值; 数字按单元格格式显示, 保留原始值时不格式化.
     */
    private String getCellValue() {
        String v = value.toString();
        switch (nextDataType) {
            case BOOLEAN:
                // Booleans are stored as 0 or 1, so only "0" gives FALSE and any other text gives
                // TRUE.
                return "0".equals(v) ? "FALSE" : "TRUE";
            case ERROR:
                return "ERROR:" + v;
            case FORMULA:
                // Returns the formula text when formulasNotResults is set, otherwise the cached
                // result from the v element.
                return formulasNotResults ? formula.toString() : v;
            case INLINE_STRING:
                return new XSSFRichTextString(v).toString();
            case SST_STRING:
                // An SST cell's value is an index into the shared strings table, e.g. "3" returns
                // the fourth shared string.
                return sharedStringsTable.getItemAt(Integer.parseInt(v)).getString();
            default:
                // Dates and plain numbers have separate raw switches: a date-formatted cell is
                // left unformatted when bRawDateValue is set, any other number when bRawNumValue
                // is set (true by default).
                boolean raw = DateUtil.isADateFormat(formatIndex, formatString) ? bRawDateValue : bRawNumValue;
                // Without a style there is no format string, and empty text would fail
                // parseDouble, so both are returned as they are.
                if (formatString == null || raw || v.isEmpty()) {
                    return v;
                }
                return formatter.formatRawCellContents(Double.parseDouble(v), formatIndex, formatString);
        }
    }

    @Override
    public void characters(char ch[], int start, int length)
        throws SAXException {
        // The buffers are independent, so text is appended to each one whose element is open.
        if (vIsOpen) {
            value.append(ch, start, length);
        }
        if (fIsOpen) {
            formula.append(ch, start, length);
        }
        if (hfIsOpen) {
            headerFooter.append(ch, start, length);
        }
    }

    private void setDimension(String dim) throws SAXException {
        if (logger.isDebugEnabled()) {
            if (dim != null) logger.debug("Set dimension[ " + dim + " ]");
        }

        // Column and row indexes of the dimension's two corners, filled by getRangeIndex as [col,
        // row].
        int[] cellra = {-1, -1};
        int[] cellrb = {-1, -1};
        String[] range = dim.split("\\:");
        VxToBeExcelCommUtils.getRangeIndex(range[0], cellra);
        // A single-cell dimension such as "A1" has no colon, so both corners come from the same
        // reference.
        if (range.length > 1) {
            VxToBeExcelCommUtils.getRangeIndex(range[1], cellrb);
        } else if (range.length == 1) {
            VxToBeExcelCommUtils.getRangeIndex(range[0], cellrb);
        }
        checkDimensionBounds(dim, cellra);
        checkDimensionBounds(dim, cellrb);

        // With header mode and no range given, only the columns are needed: for corner columns 1
        // and 3 the loop adds Column0, Column1 and Column2, then parsing stops before any row is
        // read.
        if (this.bDsHeader && (nStartRange[0] < 0 && nStartRange[1] < 0 &&
                               nEndRange[0] < 0 && nEndRange[1] < 0)) {
            // 设置dataset列，然后关闭事件
            for (int i = 0; i <= (cellrb[0] - cellra[0]); i++) {
                dsResult.addColumn("Column" + i, 2, 256);
            }
            this.bHeadRange = false;
            throw new SAXException(
                new POIEventModelException("Stop parsing the document."));
        }

        // Each unset bound falls back to the dimension corner, e.g. an unset start row with a
        // corner row of 1 gives nStartRow 1.
        nStartCol = nStartRange[0] < 0 ? cellra[0] : nStartRange[0];
        nStartRow = nStartRange[1] < 0 ? cellra[1] : nStartRange[1];
        nEndCol = nEndRange[0] < 0 ? cellrb[0] : nEndRange[0];
        nEndRow = nEndRange[1] < 0 ? cellrb[1] : nEndRange[1];;

        // 未将首行作为dataset列，所以先创建总行数
        if (!this.bDsHeader && dsResult != null) {
            // Rows are created ahead of time so set can address them by offset; start row 1 and
            // end row 4 create four rows.
            for (int i = 0; i <= (nEndRow - nStartRow); i++) {
                dsResult.newRow();
            }
        }
    }

    private void checkDimensionBounds(String dim, int[] cell) throws SAXException {
        // Corner indexes beyond the Excel 2007 column or row limits make the dimension invalid and
        // abort parsing.
        if (cell[0] > SpreadsheetVersion.EXCEL2007.getMaxColumns()
            || cell[1] > SpreadsheetVersion.EXCEL2007.getMaxRows()) {
            throw new SAXException("Invalid dimension[ " + dim + " ]");
        }
    }

    /**
     * Resets the previous-column marker so the gap for the row's first cell is measured from
     * column 0.
     */
    private void setStartRowIndex(int rowIndex) {
        // 每次重新计算；默认第一列有数据
        this.nPreColIndex = 0;
        this.nCurrRow = rowIndex;
    }

    private void setEndRow() {
        // 行结束
        this.nCurrRow = -1;
    }

    private void setCellValue(String ref, String value) throws SAXException {

        if (!this.bHeadRange) {
            return;
        }

        // Rows before the start row are skipped quietly; the first row past the end row stops the
        // whole parse, since later rows cannot fall in the window.
        if (this.nCurrRow < 0 || this.nCurrRow < nStartRow) {
            return;
        }
        if (this.nCurrRow > this.nEndRow) {
            throw new SAXException(
                new POIEventModelException("Stop parsing the document."));
        }

        // 特殊字符处理
        if (this.responseType == 1 && value != null) {
            // The regex replacement strings hold escaped backslashes, so a newline becomes the two
            // characters backslash and n, and a quote becomes backslash-quote.
            value = value.replaceAll("\n", "\\\\n"); // 将 \n替换成\\n
            value = value.replaceAll("\"", "\\\\\""); // 将双引号替换成\"
        }
        // 当前单元格的列和行
        int[] curCellRange = {-1, -1};
        // The column comes from the cell's own r attribute, so gaps left by omitted empty cells
        // are handled.
        VxToBeExcelCommUtils.getRangeIndex(cellRef, curCellRange);
        // 【nStartRange，nEndRange】是否落在区间内
        if (!(curCellRange[0] >= nStartCol && curCellRange[0] <= nEndCol)) {
            return;
        }

        // In header mode each in-range cell adds a DataSet column named by its text, with
        // placeholder ColumnN columns filling the gaps so column positions stay aligned.
        if (bDsHeader) {
            // 首行作为dataset列，按顺序添加dataset列
            int gap = curCellRange[0] - this.nPreColIndex;
            this.nPreColIndex = curCellRange[0];
            if (this.nCurrDsCol == 0 && gap > 0) {
                // 首行第一个单元格不是第一列
                for (int i = 0; i < gap; i++) {
                    // 校验区间指定的行和列
                    if (i >= nStartCol && i <= nEndCol) {
                        dsResult
                            .addColumn("Column" + this.nCurrDsCol, 2, 256);
                        nCurrDsCol++;
                    }
                }
            } else if (this.nCurrDsCol != 0 && gap > 1) {
                // 与前一单元格之间有空列
                for (int i = 1; i < gap; i++) {
                    dsResult
                        .addColumn("Column" + this.nCurrDsCol, 2, 256);
                    nCurrDsCol++;
                }
            }

            // Empty header text gets a placeholder name, so every header cell still yields a
            // column.
            if (value != null && !"".equals(value)) {
                dsResult.addColumn(value, 2, 256);
            } else {
                dsResult
                    .addColumn("Column" + this.nCurrDsCol, 2, 256);
            }
            nCurrDsCol++;
        } else {
            // 首行非dataset列，则完整输出
            if (value != null && dsResult != null)
                dsResult.set(curCellRange[1] - nStartRow, curCellRange[0] - nStartCol, value);
        }
    }

    private void setHeaderFooter(String tagName, boolean isOpen, String data) {
        // 无用处理
    }

    /**
     * Callbacks in document order: dimension once, then rowStart, cell for each value and rowEnd
     * per row, and headerFooter for each header or footer element; a null handler skips them all.
     */
    public interface ParsedContentsHandler {
        /**
         * row start.
         */
        void rowStart(int rowIndex);

        /**
         * row end.
         */
        void rowEnd();

        /**
         * cell.
         */
        void cell(String cellReference, String contents);

        /**
         * headerFooter.
         */
        void headerFooter(String text, boolean isHeader, String tagName);

        /**
         * sheet的dimension范围.
         */
        void dimension(String dim);
    }

    /**
     * 单元格数据类型.
     */
    enum xssfDataType {
        BOOLEAN,
        ERROR,
        FORMULA,
        INLINE_STRING,
        SST_STRING,
        /**
         * Default for cells with no t attribute; only this type is formatted by number format.
         */
        NUMBER
    }
}
