/*
 * Serializable task parameter definition that converts to and from the VxBatTaskParam table row.
 * Booleans are stored as "Y"/"N" strings and the sort number as a BigDecimal.
 */
package me.vectorx.spring.batch.model;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import me.vectorx.spring.batch.data.mapper.table.model.VxBatTaskParam;

import org.apache.commons.lang3.StringUtils;

@Getter
@Setter
@ToString
public class VxTaskParam implements Serializable {
    private String taskParamId;
    private String taskParamNm;
    private String taskParamDesc;
    private int sortNo;
    private boolean useYn;
    private boolean requireYn;
    private boolean delYn;

    /**
     * The row needs its owning task id, which this object does not hold, so the caller passes it
     * in.
     */
    public VxBatTaskParam toVxBatchTaskParam(final String taskId) {
        VxBatTaskParam vxBatTaskParam = new VxBatTaskParam();
        vxBatTaskParam.setTaskId(taskId);
        vxBatTaskParam.setTaskParamId(this.taskParamId);
        vxBatTaskParam.setTaskParamNm(this.taskParamNm);
        vxBatTaskParam.setTaskParamDesc(this.taskParamDesc);
        // An int sort number fits exactly into a BigDecimal, so 3 is stored as 3.
        vxBatTaskParam.setSrtNo(BigDecimal.valueOf(this.sortNo));
        vxBatTaskParam.setUseYn(this.useYn ? "Y" : "N");
        vxBatTaskParam.setRequireYn(this.requireYn ? "Y" : "N");
        vxBatTaskParam.setDelYn(this.delYn ? "Y" : "N");

        return vxBatTaskParam;
    }

    public static VxTaskParam valueOf(final VxBatTaskParam vxBatTaskParam) {
        VxTaskParam taskParam = new VxTaskParam();
        taskParam.setTaskParamId(vxBatTaskParam.getTaskParamId());
        taskParam.setTaskParamNm(vxBatTaskParam.getTaskParamNm());
        taskParam.setTaskParamDesc(vxBatTaskParam.getTaskParamDesc());
        // The row's sort number must be non-null. intValue drops any fraction, so 4.9 reads back
        // as 4.
        taskParam.setSortNo(vxBatTaskParam.getSrtNo().intValue());
        // Each flag is true only for exactly "Y". Null or any other text reads as false.
        taskParam.setUseYn(StringUtils.equals(vxBatTaskParam.getUseYn(), "Y"));
        taskParam.setRequireYn(StringUtils.equals(vxBatTaskParam.getRequireYn(), "Y"));
        taskParam.setDelYn(StringUtils.equals(vxBatTaskParam.getDelYn(), "Y"));

        return taskParam;
    }
}
