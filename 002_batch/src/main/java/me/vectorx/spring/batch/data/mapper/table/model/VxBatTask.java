/*
 * A serializable bean with twelve properties whose names match the column fields of
 * VxBatTaskTableMapping. The nine String setters trim surrounding whitespace and pass null
 * through, while the BigDecimal and the two LocalDateTime setters store their value as given.
 * equals, hashCode and toString each cover all twelve properties, so any change to a single value,
 * audit fields included, makes the object unequal to its former copy and usually changes its hash.
 */
package me.vectorx.spring.batch.data.mapper.table.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

public class VxBatTask implements Serializable {
    private String taskId;

    private String taskNm;

    private String taskDesc;

    private String useYn;

    private String wipPlcyCd;

    /**
     * Held as BigDecimal, so its equality follows BigDecimal.equals, which compares scale as well
     * as value.
     */
    private BigDecimal dlyS;

    private LocalDateTime regDttm;

    private String regUsrId;

    private String regUsrIp;

    private LocalDateTime updDttm;

    private String updUsrId;

    private String updUsrIp;

    /**
     * Fixed at 1L, so serialization matches on this constant rather than on a value computed from
     * the field list.
     */
    private static final long serialVersionUID = 1L;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        // Trimming means " T1 " and "T1" passed to this setter leave two tasks with equal ids.
        // Null is kept as null rather than causing an exception.
        this.taskId = taskId == null ? null : taskId.trim();
    }

    public String getTaskNm() {
        return taskNm;
    }

    public void setTaskNm(String taskNm) {
        this.taskNm = taskNm == null ? null : taskNm.trim();
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public void setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc == null ? null : taskDesc.trim();
    }

    public String getUseYn() {
        return useYn;
    }

    public void setUseYn(String useYn) {
        this.useYn = useYn == null ? null : useYn.trim();
    }

    public String getWipPlcyCd() {
        return wipPlcyCd;
    }

    public void setWipPlcyCd(String wipPlcyCd) {
        this.wipPlcyCd = wipPlcyCd == null ? null : wipPlcyCd.trim();
    }

    public BigDecimal getDlyS() {
        return dlyS;
    }

    public void setDlyS(BigDecimal dlyS) {
        // Not trimmed or rounded. Whatever scale the caller supplies is kept and takes part in
        // equals and hashCode.
        this.dlyS = dlyS;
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
        // A runtime class check, so an instance of a subclass is never equal to a plain VxBatTask.
        if (getClass() != that.getClass()) {
            return false;
        }
        VxBatTask other = (VxBatTask) that;
        // Requires every property to match, with nulls equal only to nulls. Because dlyS is
        // compared with BigDecimal.equals, a task holding new BigDecimal("5") is not equal to one
        // holding new BigDecimal("5.0"), even if every other field is the same.
        return (this.getTaskId() == null ? other.getTaskId() == null : this.getTaskId().equals(other.getTaskId()))
            && (this.getTaskNm() == null ? other.getTaskNm() == null : this.getTaskNm().equals(other.getTaskNm()))
            && (this.getTaskDesc() == null ? other.getTaskDesc() == null : this.getTaskDesc().equals(other.getTaskDesc()))
            && (this.getUseYn() == null ? other.getUseYn() == null : this.getUseYn().equals(other.getUseYn()))
            && (this.getWipPlcyCd() == null ? other.getWipPlcyCd() == null : this.getWipPlcyCd().equals(other.getWipPlcyCd()))
            && (this.getDlyS() == null ? other.getDlyS() == null : this.getDlyS().equals(other.getDlyS()))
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
        // Uses the same twelve getters as equals, with 0 for null and a running 31 multiplier.
        // BigDecimal.hashCode also depends on scale, so the "5" and "5.0" values above land on
        // different hashes, consistent with equals.
        result = prime * result + ((getTaskId() == null) ? 0 : getTaskId().hashCode());
        result = prime * result + ((getTaskNm() == null) ? 0 : getTaskNm().hashCode());
        result = prime * result + ((getTaskDesc() == null) ? 0 : getTaskDesc().hashCode());
        result = prime * result + ((getUseYn() == null) ? 0 : getUseYn().hashCode());
        result = prime * result + ((getWipPlcyCd() == null) ? 0 : getWipPlcyCd().hashCode());
        result = prime * result + ((getDlyS() == null) ? 0 : getDlyS().hashCode());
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
        // The hash is printed first, then each field read directly rather than through its getter.
        // A null field appears as the text null.
        sb.append("Hash = ").append(hashCode());
        sb.append(", taskId=").append(taskId);
        sb.append(", taskNm=").append(taskNm);
        sb.append(", taskDesc=").append(taskDesc);
        sb.append(", useYn=").append(useYn);
        sb.append(", wipPlcyCd=").append(wipPlcyCd);
        sb.append(", dlyS=").append(dlyS);
        sb.append(", regDttm=").append(regDttm);
        sb.append(", regUsrId=").append(regUsrId);
        sb.append(", regUsrIp=").append(regUsrIp);
        sb.append(", updDttm=").append(updDttm);
        sb.append(", updUsrId=").append(updUsrId);
        sb.append(", updUsrIp=").append(updUsrIp);
        // Printed from the static constant, so it shows the same value for every instance.
        sb.append(", serialVersionUID=").append(serialVersionUID);
        sb.append("]");
        return sb.toString();
    }
}
