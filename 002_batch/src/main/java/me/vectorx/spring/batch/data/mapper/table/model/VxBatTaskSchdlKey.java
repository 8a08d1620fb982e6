package me.vectorx.spring.batch.data.mapper.table.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * VECTORX_BAT_TASK_SCHDL 의 기본키 (TASK_ID, TASK_SCHDL_NO).
 */
public class VxBatTaskSchdlKey implements Serializable {
    private String taskId;

    private BigDecimal taskSchdlNo;

    private static final long serialVersionUID = 1L;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId == null ? null : taskId.trim();
    }

    public BigDecimal getTaskSchdlNo() {
        return taskSchdlNo;
    }

    public void setTaskSchdlNo(BigDecimal taskSchdlNo) {
        this.taskSchdlNo = taskSchdlNo;
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (that == null) {
            return false;
        }
        if (getClass() != that.getClass()) {
            return false;
        }
        VxBatTaskSchdlKey other = (VxBatTaskSchdlKey) that;
        return (this.getTaskId() == null ? other.getTaskId() == null : this.getTaskId().equals(other.getTaskId()))
            && (this.getTaskSchdlNo() == null ? other.getTaskSchdlNo() == null : this.getTaskSchdlNo().equals(other.getTaskSchdlNo()));
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getTaskId() == null) ? 0 : getTaskId().hashCode());
        result = prime * result + ((getTaskSchdlNo() == null) ? 0 : getTaskSchdlNo().hashCode());
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append(" [");
        sb.append("Hash = ").append(hashCode());
        sb.append(", taskId=").append(getTaskId());
        sb.append(", taskSchdlNo=").append(getTaskSchdlNo());
        sb.append("]");
        return sb.toString();
    }
}
