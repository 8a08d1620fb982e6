package me.vectorx.spring.batch.data.mapper.table.model;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 작업별 실행 워커 테이블 모델 (VECTORX_BAT_TASK_WRKR). 기본키 연산 없이 example 로만 다룬다.
 */
public class VxBatTaskWrkr implements Serializable {
    private String taskId;

    private String wrkrId;

    private LocalDateTime regDttm;

    private String regUsrId;

    private String regUsrIp;

    private LocalDateTime updDttm;

    private String updUsrId;

    private String updUsrIp;

    private static final long serialVersionUID = 1L;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId == null ? null : taskId.trim();
    }

    public String getWrkrId() {
        return wrkrId;
    }

    public void setWrkrId(String wrkrId) {
        this.wrkrId = wrkrId == null ? null : wrkrId.trim();
    }

    public LocalDateTime getRegDttm() {
        return regDttm;
    }

    public void setRegDttm(LocalDateTime regDttm) {
        this.regDttm = regDttm;
    }

    public String getRegUsrId() {
        return regUsrId;
    }

    public void setRegUsrId(String regUsrId) {
        this.regUsrId = regUsrId == null ? null : regUsrId.trim();
    }

    public String getRegUsrIp() {
        return regUsrIp;
    }

    public void setRegUsrIp(String regUsrIp) {
        this.regUsrIp = regUsrIp == null ? null : regUsrIp.trim();
    }

    public LocalDateTime getUpdDttm() {
        return updDttm;
    }

    public void setUpdDttm(LocalDateTime updDttm) {
        this.updDttm = updDttm;
    }

    public String getUpdUsrId() {
        return updUsrId;
    }

    public void setUpdUsrId(String updUsrId) {
        this.updUsrId = updUsrId == null ? null : updUsrId.trim();
    }

    public String getUpdUsrIp() {
        return updUsrIp;
    }

    public void setUpdUsrIp(String updUsrIp) {
        this.updUsrIp = updUsrIp == null ? null : updUsrIp.trim();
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
        VxBatTaskWrkr other = (VxBatTaskWrkr) that;
        return (this.getTaskId() == null ? other.getTaskId() == null : this.getTaskId().equals(other.getTaskId()))
            && (this.getWrkrId() == null ? other.getWrkrId() == null : this.getWrkrId().equals(other.getWrkrId()))
            && (this.getRegDttm() == null ? other.getRegDttm() == null : this.getRegDttm().equals(other.getRegDttm()))
            && (this.getRegUsrId() == null ? other.getRegUsrId() == null : this.getRegUsrId().equals(other.getRegUsrId()))
            && (this.getRegUsrIp() == null ? other.getRegUsrIp() == null : this.getRegUsrIp().equals(other.getRegUsrIp()))
            && (this.getUpdDttm() == null ? other.getUpdDttm() == null : this.getUpdDttm().equals(other.getUpdDttm()))
            && (this.getUpdUsrId() == null ? other.getUpdUsrId() == null : this.getUpdUsrId().equals(other.getUpdUsrId()))
            && (this.getUpdUsrIp() == null ? other.getUpdUsrIp() == null : this.getUpdUsrIp().equals(other.getUpdUsrIp()));
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getTaskId() == null) ? 0 : getTaskId().hashCode());
        result = prime * result + ((getWrkrId() == null) ? 0 : getWrkrId().hashCode());
        result = prime * result + ((getRegDttm() == null) ? 0 : getRegDttm().hashCode());
        result = prime * result + ((getRegUsrId() == null) ? 0 : getRegUsrId().hashCode());
        result = prime * result + ((getRegUsrIp() == null) ? 0 : getRegUsrIp().hashCode());
        result = prime * result + ((getUpdDttm() == null) ? 0 : getUpdDttm().hashCode());
        result = prime * result + ((getUpdUsrId() == null) ? 0 : getUpdUsrId().hashCode());
        result = prime * result + ((getUpdUsrIp() == null) ? 0 : getUpdUsrIp().hashCode());
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append(" [");
        sb.append("Hash = ").append(hashCode());
        sb.append(", taskId=").append(getTaskId());
        sb.append(", wrkrId=").append(getWrkrId());
        sb.append(", regDttm=").append(getRegDttm());
        sb.append(", regUsrId=").append(getRegUsrId());
        sb.append(", regUsrIp=").append(getRegUsrIp());
        sb.append(", updDttm=").append(getUpdDttm());
        sb.append(", updUsrId=").append(getUpdUsrId());
        sb.append(", updUsrIp=").append(getUpdUsrIp());
        sb.append("]");
        return sb.toString();
    }
}
