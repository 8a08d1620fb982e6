package me.vectorx.spring.management.samples.excel;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.data.file.model.VxFileExcelSampleModel;
import me.vectorx.spring.data.file.processor.conversion.VxExcelFileToDataProcessConverter;
import me.vectorx.spring.data.file.processor.conversion.excel.VxExcelDataPostProcessor;
import me.vectorx.spring.data.poi.VxExcelUtils;

/**
 * 엑셀 업로드 샘플 후처리기 (빈 이름 vxExcelSamplePostProcessor)
 * 읽은 행을 로그로 남기고 변환된 모델 목록을 그대로 돌려준다.
 */
@Slf4j
public class VxExcelSamplePostProcessor implements VxExcelDataPostProcessor<VxFileExcelSampleModel> {

    @Override
    public Object doProcess(VxExcelFileToDataProcessConverter.Option<VxFileExcelSampleModel> option,
                            List<VxFileExcelSampleModel> dataList, List<VxExcelUtils.RowInfo> rowInfos) {
        log.debug("excel sample rows: {}, failures: {}", dataList.size(), VxExcelUtils.getFailureInfo(rowInfos).size());
        return dataList;
    }
}
