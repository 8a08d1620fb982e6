/*
 * Excel row model whose @VxExcelCell indexes 0 to 4 bind fileId, fileGrpId, fileNo, orgFileNm and
 * fileFmtCont to columns. All are strings, filled through the no-args constructor and setters.
 */
package me.vectorx.spring.data.file.model;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import me.vectorx.spring.data.poi.annotation.VxExcelCell;

@NoArgsConstructor
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class VxFileExcelSampleModel {
    @VxExcelCell(col=0)
    private String fileId;
    @VxExcelCell(col=1)
    private String fileGrpId;
    @VxExcelCell(col=2)
    private String fileNo;
    @VxExcelCell(col=3)
    private String orgFileNm;
    @VxExcelCell(col=4)
    private String fileFmtCont;

}
