package me.vectorx.spring.batch.data.mapper.table.model;

import java.io.Serializable;

/**
 * VECTORX_BAT_TASK_EXEC_PARAM 의 기본키 (TASK_EXEC_ID, TASK_PARAM_ID).
 */
public class VxBatTaskExecParamKey implements Serializable {
    private String taskExecId;

    private String taskParamId;

    private static final long serialVersionUID = 1L;

    public String getTaskExecId() {
        return taskExecId;
    }

    public void setTaskExecId(String taskExecId) {
        this.taskExecId = taskExecId == null ? null : taskExecId.trim();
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
        VxBatTaskExecParamKey other = (VxBatTaskExecParamKey) that;
        return (this.getTaskExecId() == null ? other.getTaskExecId() == null : this.getTaskExecId().equals(other.getTaskExecId()))
            && (this.getTaskParamId() == null ? other.getTaskParamId() == null : this.getTaskParamId().equals(other.getTaskParamId()));
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getTaskExecId() == null) ? 0 : getTaskExecId().hashCode());
        result = prime * result + ((getTaskParamId() == null) ? 0 : getTaskParamId().hashCode());
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append(" [");
        sb.append("Hash = ").append(hashCode());
        sb.append(", taskExecId=").append(getTaskExecId());
        sb.append(", taskParamId=").append(getTaskParamId());
        sb.append("]");
        return sb.toString();
    }
}
