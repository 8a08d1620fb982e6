/*
 * A serializable value holder for one task execution record, with twelve String fields and four
 * LocalDateTime fields, each behind a plain getter and a setter. The setters are the only code in
 * this class that assigns the fields, so every String held is either null or already trimmed of
 * leading and trailing whitespace. equals and hashCode read the same sixteen values in the same
 * order through the getters, so equal objects always produce equal hashes. toString includes that
 * hash, so printed instances can be matched at a glance.
 */
package me.vectorx.spring.batch.data.mapper.table.model;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 *
 * VX_BAT_TASK_EXEC
 *
 *
 */
public class VxBatTaskExec implements Serializable {
    /**
     * All fields start null because the class declares no constructor or initial values.
     */
    private String taskExecId;

    private String wrkrId;

    private String mngrId;

    private String taskId;

    private String taskSchdlTypeCd;

    private String taskSchdlExpr;

    /**
     * LocalDateTime is immutable, so storing the caller's reference means later changes on the
     * caller's side cannot reach this object.
     */
    private LocalDateTime srtDttm;

    private LocalDateTime endDttm;

    private String sttCd;

    private String rsltCd;

    private LocalDateTime regDttm;

    private String regUsrId;

    private String regUsrIp;

    private LocalDateTime updDttm;

    private String updUsrId;

    private String updUsrIp;

    /**
     * Declared explicitly so Java serialization uses this number instead of computing one from the
     * class shape; fields added later read back as null from older serialized data.
     */
    private static final long serialVersionUID = 1L;

    public String getTaskExecId() {
        return taskExecId;
    }

    public void setTaskExecId(String taskExecId) {
        // Null stays null; anything else is trimmed, so " T01 " is stored as "T01" and then equals
        // an instance set with "T01". Every String setter in this class follows the same rule.
        this.taskExecId = taskExecId == null ? null : taskExecId.trim();
    }

    public String getWrkrId() {
        return wrkrId;
    }

    public void setWrkrId(String wrkrId) {
        this.wrkrId = wrkrId == null ? null : wrkrId.trim();
    }

    public String getMngrId() {
        return mngrId;
    }

    public void setMngrId(String mngrId) {
        this.mngrId = mngrId == null ? null : mngrId.trim();
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId == null ? null : taskId.trim();
    }

    public String getTaskSchdlTypeCd() {
        return taskSchdlTypeCd;
    }

    public void setTaskSchdlTypeCd(String taskSchdlTypeCd) {
        this.taskSchdlTypeCd = taskSchdlTypeCd == null ? null : taskSchdlTypeCd.trim();
    }

    public String getTaskSchdlExpr() {
        return taskSchdlExpr;
    }

    public void setTaskSchdlExpr(String taskSchdlExpr) {
        this.taskSchdlExpr = taskSchdlExpr == null ? null : taskSchdlExpr.trim();
    }

    public LocalDateTime getSrtDttm() {
        return srtDttm;
    }

    /**
     * Date-time setters store the argument unchanged, null included, with no trimming step.
     */
    public void setSrtDttm(LocalDateTime srtDttm) {
        this.srtDttm = srtDttm;
    }

    public LocalDateTime getEndDttm() {
        return endDttm;
    }

    public void setEndDttm(LocalDateTime endDttm) {
        this.endDttm = endDttm;
    }

    public String getSttCd() {
        return sttCd;
    }

    public void setSttCd(String sttCd) {
        this.sttCd = sttCd == null ? null : sttCd.trim();
    }

    public String getRsltCd() {
        return rsltCd;
    }

    public void setRsltCd(String rsltCd) {
        this.rsltCd = rsltCd == null ? null : rsltCd.trim();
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

    /**
     * Equality covers every field, not only taskExecId: two instances with the same taskExecId but
     * different updDttm compare unequal.
     */
    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (that == null) {
            return false;
        }
        // getClass is compared instead of using instanceof, so a subclass instance never equals a
        // VxBatTaskExec even with identical fields, and equals stays symmetric.
        if (getClass() != that.getClass()) {
            return false;
        }
        VxBatTaskExec other = (VxBatTaskExec) that;
        // Each term counts two nulls as equal and a null against a non-null as unequal; the &&
        // chain stops at the first field that differs.
        return (this.getTaskExecId() == null ? other.getTaskExecId() == null : this.getTaskExecId().equals(other.getTaskExecId()))
            && (this.getWrkrId() == null ? other.getWrkrId() == null : this.getWrkrId().equals(other.getWrkrId()))
            && (this.getMngrId() == null ? other.getMngrId() == null : this.getMngrId().equals(other.getMngrId()))
            && (this.getTaskId() == null ? other.getTaskId() == null : this.getTaskId().equals(other.getTaskId()))
            && (this.getTaskSchdlTypeCd() == null ? other.getTaskSchdlTypeCd() == null : this.getTaskSchdlTypeCd().equals(other.getTaskSchdlTypeCd()))
            && (this.getTaskSchdlExpr() == null ? other.getTaskSchdlExpr() == null : this.getTaskSchdlExpr().equals(other.getTaskSchdlExpr()))
            && (this.getSrtDttm() == null ? other.getSrtDttm() == null : this.getSrtDttm().equals(other.getSrtDttm()))
            && (this.getEndDttm() == null ? other.getEndDttm() == null : this.getEndDttm().equals(other.getEndDttm()))
            && (this.getSttCd() == null ? other.getSttCd() == null : this.getSttCd().equals(other.getSttCd()))
            && (this.getRsltCd() == null ? other.getRsltCd() == null : this.getRsltCd().equals(other.getRsltCd()))
            && (this.getRegDttm() == null ? other.getRegDttm() == null : this.getRegDttm().equals(other.getRegDttm()))
            && (this.getRegUsrId() == null ? other.getRegUsrId() == null : this.getRegUsrId().equals(other.getRegUsrId()))
            && (this.getRegUsrIp() == null ? other.getRegUsrIp() == null : this.getRegUsrIp().equals(other.getRegUsrIp()))
            && (this.getUpdDttm() == null ? other.getUpdDttm() == null : this.getUpdDttm().equals(other.getUpdDttm()))
            && (this.getUpdUsrId() == null ? other.getUpdUsrId() == null : this.getUpdUsrId().equals(other.getUpdUsrId()))
            && (this.getUpdUsrIp() == null ? other.getUpdUsrIp() == null : this.getUpdUsrIp().equals(other.getUpdUsrIp()));
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running result by 31 before adding the next field's hash, so
        // field order changes the outcome; the list must cover exactly the fields equals compares.
        final int prime = 31;
        int result = 1;
        // A null field adds 0. With taskExecId and wrkrId both null the result is 31 after this
        // line and 961 after the next; with all sixteen null it is 1 times 31 sixteen times,
        // wrapping silently in int arithmetic.
        result = prime * result + ((getTaskExecId() == null) ? 0 : getTaskExecId().hashCode());
        result = prime * result + ((getWrkrId() == null) ? 0 : getWrkrId().hashCode());
        result = prime * result + ((getMngrId() == null) ? 0 : getMngrId().hashCode());
        result = prime * result + ((getTaskId() == null) ? 0 : getTaskId().hashCode());
        result = prime * result + ((getTaskSchdlTypeCd() == null) ? 0 : getTaskSchdlTypeCd().hashCode());
        result = prime * result + ((getTaskSchdlExpr() == null) ? 0 : getTaskSchdlExpr().hashCode());
        result = prime * result + ((getSrtDttm() == null) ? 0 : getSrtDttm().hashCode());
        result = prime * result + ((getEndDttm() == null) ? 0 : getEndDttm().hashCode());
        result = prime * result + ((getSttCd() == null) ? 0 : getSttCd().hashCode());
        result = prime * result + ((getRsltCd() == null) ? 0 : getRsltCd().hashCode());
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
        // Calling hashCode here walks every field once more, and the printed number changes
        // whenever any field changes.
        sb.append("Hash = ").append(hashCode());
        // Fields are read directly rather than through the getters; StringBuilder.append prints a
        // null field as the text null.
        sb.append(", taskExecId=").append(taskExecId);
        sb.append(", wrkrId=").append(wrkrId);
        sb.append(", mngrId=").append(mngrId);
        sb.append(", taskId=").append(taskId);
        sb.append(", taskSchdlTypeCd=").append(taskSchdlTypeCd);
        sb.append(", taskSchdlExpr=").append(taskSchdlExpr);
        sb.append(", srtDttm=").append(srtDttm);
        sb.append(", endDttm=").append(endDttm);
        sb.append(", sttCd=").append(sttCd);
        sb.append(", rsltCd=").append(rsltCd);
        sb.append(", regDttm=").append(regDttm);
        sb.append(", regUsrId=").append(regUsrId);
        sb.append(", regUsrIp=").append(regUsrIp);
        sb.append(", updDttm=").append(updDttm);
        sb.append(", updUsrId=").append(updUsrId);
        sb.append(", updUsrIp=").append(updUsrIp);
        // The static constant is printed as well, and always shows 1.
        sb.append(", serialVersionUID=").append(serialVersionUID);
        sb.append("]");
        return sb.toString();
    }
}
