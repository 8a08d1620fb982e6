package me.vectorx.spring.mvc.tobe.xapi.excel.extend;

import java.io.IOException;

import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.xssf.eventusermodel.ReadOnlySharedStringsTable;
import org.xml.sax.SAXException;

/**
 * 읽기 전용 공유 문자열 표 (POI ReadOnlySharedStringsTable).
 */
public class XeniReadOnlySharedStringsTable extends ReadOnlySharedStringsTable {

    public XeniReadOnlySharedStringsTable(OPCPackage pkg) throws IOException, SAXException {
        super(pkg);
    }
}
