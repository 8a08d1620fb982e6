package me.vectorx.spring.mvc.tobe.xapi.excel.imports.impl;

import java.io.FileInputStream;
import java.io.InputStream;

import lombok.Getter;
import lombok.Setter;

import me.vectorx.spring.data.poi.VxExcelUtils;
import me.vectorx.spring.mvc.tobe.xapi.data.DataSet;
import me.vectorx.spring.mvc.tobe.xapi.data.PlatformData;
import me.vectorx.spring.mvc.tobe.xapi.data.VariableList;
import me.vectorx.spring.mvc.tobe.xapi.excel.data.format.imports.ImportFormat;
import me.vectorx.spring.mvc.tobe.xapi.excel.extend.XeniReadOnlySharedStringsTable;
import me.vectorx.spring.mvc.tobe.xapi.excel.imports.GridImportBase;
import me.vectorx.spring.mvc.tobe.xapi.excel.imports.POIEventModelException;

import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.util.XMLHelper;
import org.apache.poi.xssf.eventusermodel.XSSFReader;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Imports the first sheet of an .xlsx file (password protected if a password is set) through
 * XSSFEventModelHandler: its first row gives the dataset's columns, the rows below it the rows.
 * Values come as the sheet formats them unless raw date or number values are asked for.
 * A failure gives a negative error code and its message instead of an exception.
 */
public class XSSFGridImport implements GridImportBase {

    @Setter
    private int importType;
    @Setter
    private ImportFormat importFormat;
    @Setter
    private String importFileMode;
    @Getter @Setter
    private String passWord;
    @Setter
    private boolean rawDateValue;
    @Setter
    private boolean rawNumberValue;
    @Getter @Setter
    private int errorCode;
    @Getter @Setter
    private String errorMessage;

    private String importFileName;
    private String importFileFullName;
    private String numberFmtLang;

    @Override
    public void setImportFilePath(String importFileName, String importFileFullName) {
        this.importFileName = importFileName;
        this.importFileFullName = importFileFullName;
    }

    @Override
    public void setNumberFmtLnag(String numberFmtLang) {
        this.numberFmtLang = numberFmtLang;
    }

    @Override
    public int executeImport(DataSet dataset, VariableList vlr, VariableList vlp, boolean renew, PlatformData pdpd) {
        try (FileInputStream file = new FileInputStream(importFileFullName);
             InputStream in = VxExcelUtils.decrypt(file, passWord);
             OPCPackage pkg = OPCPackage.open(in)) {
            XSSFReader reader = new XSSFReader(pkg);
            XeniReadOnlySharedStringsTable strings = new XeniReadOnlySharedStringsTable(pkg);
            // first row as columns, then the rows below it
            parse(reader, new XSSFEventModelHandler(dataset, new int[] {-1, -1}, new int[] {-1, 0}, true, reader.getStylesTable(),
                    strings, false, null, numberFmtLang, rawDateValue, rawNumberValue, 0));
            parse(reader, new XSSFEventModelHandler(dataset, new int[] {-1, 1}, new int[] {-1, -1}, false, reader.getStylesTable(),
                    strings, false, null, numberFmtLang, rawDateValue, rawNumberValue, 0));
            errorCode = 0;
        } catch (Exception e) {
            errorCode = -1;
            errorMessage = "Could not import " + importFileName + ": " + e.getMessage();
        }
        return errorCode;
    }

    /**
     * The handler stops the parse with a POIEventModelException once it is past its range.
     */
    private void parse(XSSFReader reader, XSSFEventModelHandler handler) throws Exception {
        XMLReader parser = XMLHelper.newXMLReader();
        parser.setContentHandler(handler);
        try (InputStream sheet = reader.getSheetsData().next()) {
            parser.parse(new InputSource(sheet));
        } catch (SAXException e) {
            if (!(e.getException() instanceof POIEventModelException)) {
                throw e;
            }
        }
    }
}
