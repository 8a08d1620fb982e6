package me.vectorx.spring.batch.data.mapper.table.model;

import java.io.Serializable;

/**
 * 작업 실행 파라미터 테이블 모델 (VECTORX_BAT_TASK_EXEC_PARAM). 키는 VxBatTaskExecParamKey 에 있다.
 */
public class VxBatTaskExecParam extends VxBatTaskExecParamKey implements Serializable {
    private String taskParamVal;

    private static final long serialVersionUID = 1L;

    public String getTaskParamVal() {
        return taskParamVal;
    }

    public void setTaskParamVal(String taskParamVal) {
        this.taskParamVal = taskParamVal == null ? null : taskParamVal.trim();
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
        VxBatTaskExecParam other = (VxBatTaskExecParam) that;
        return (this.getTaskExecId() == null ? other.getTaskExecId() == null : this.getTaskExecId().equals(other.getTaskExecId()))
            && (this.getTaskParamId() == null ? other.getTaskParamId() == null : this.getTaskParamId().equals(other.getTaskParamId()))
            && (this.getTaskParamVal() == null ? other.getTaskParamVal() == null : this.getTaskParamVal().equals(other.getTaskParamVal()));
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getTaskExecId() == null) ? 0 : getTaskExecId().hashCode());
        result = prime * result + ((getTaskParamId() == null) ? 0 : getTaskParamId().hashCode());
        result = prime * result + ((getTaskParamVal() == null) ? 0 : getTaskParamVal().hashCode());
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
        sb.append(", taskParamVal=").append(getTaskParamVal());
        sb.append("]");
        return sb.toString();
    }
}
