/*
 * Holds, through a Lombok builder with getters and setters, what is needed to store generated
 * Excel data: the target output stream, a password, the row maps and the column cell models.
 */
package me.vectorx.spring.data.poi.convert;

import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import me.vectorx.spring.data.poi.VxExcelCellModel;

@Getter
@Setter
@EqualsAndHashCode
@ToString
@Builder
public class VxExcelStoreOption {
  //generate excel data 담은 outputstream
  private OutputStream outputStream;

  //암호 파일로 생성
  private String password;

  private List<Map<String, Object>> data;
  private List<VxExcelCellModel> cells;

}
