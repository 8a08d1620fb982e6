package me.vectorx.spring.batch.data.mapper.table.model;

import java.io.Serializable;

/**
 * VECTORX_BAT_TASK_PARAM 의 기본키 (TASK_ID, TASK_PARAM_ID).
 */
public class VxBatTaskParamKey implements Serializable {
    private String taskId;

    private String taskParamId;

    private static final long serialVersionUID = 1L;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId == null ? null : taskId.trim();
    }

    public String getTaskParamId() {
        return taskParamId;
    }

    public void setTaskParamId(String taskParamId) {
        this.taskParamId = taskParamId == null ? null : taskParamId.trim();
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
        VxBatTaskParamKey other = (VxBatTaskParamKey) that;
        return (this.getTaskId() == null ? other.getTaskId() == null : this.getTaskId().equals(other.getTaskId()))
            && (this.getTaskParamId() == null ? other.getTaskParamId() == null : this.getTaskParamId().equals(other.getTaskParamId()));
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getTaskId() == null) ? 0 : getTaskId().hashCode());
        result = prime * result + ((getTaskParamId() == null) ? 0 : getTaskParamId().hashCode());
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append(" [");
        sb.append("Hash = ").append(hashCode());
        sb.append(", taskId=").append(getTaskId());
        sb.append(", taskParamId=").append(getTaskParamId());
        sb.append("]");
        return sb.toString();
    }
}
