/*
 * A serializable value holder for one task schedule entry that adds a schedule type code, a
 * schedule expression, a useYn string and two LocalDateTime fields to the key fields it inherits
 * from VxBatTaskSchdlKey. String setters trim their input and keep null as null; the date-time
 * setters store what they are given. equals and hashCode compare seven values: the inherited
 * taskId and taskSchdlNo, then the five fields declared here.
 */
package me.vectorx.spring.batch.data.mapper.table.model;

import java.io.Serializable;
import java.time.LocalDateTime;

public class VxBatTaskSchdl extends VxBatTaskSchdlKey implements Serializable {

    /**
     * The three String fields are only assigned through the trimming setters below, so each is
     * null or free of surrounding whitespace.
     */
    private String taskSchdlTypeCd;
    private String taskSchdlExpr;
    private String useYn;
    /**
     * Both date-time fields may stay null, and equality treats two nulls as a match.
     */
    private LocalDateTime lastExecDttm;
    private LocalDateTime nextExecDttm;

    /**
     * 직렬화 ID
     */
    private static final long serialVersionUID = 1L;

    public String getTaskSchdlTypeCd() {
        return taskSchdlTypeCd;
    }

    public void setTaskSchdlTypeCd(String taskSchdlTypeCd) {
        // " CRON " would be stored as "CRON"; null is kept unchanged.
        this.taskSchdlTypeCd = taskSchdlTypeCd == null ? null : taskSchdlTypeCd.trim();
    }

    public String getTaskSchdlExpr() {
        return taskSchdlExpr;
    }

    public void setTaskSchdlExpr(String taskSchdlExpr) {
        this.taskSchdlExpr = taskSchdlExpr == null ? null : taskSchdlExpr.trim();
    }

    public String getUseYn() {
        return useYn;
    }

    public void setUseYn(String useYn) {
        this.useYn = useYn == null ? null : useYn.trim();
    }

    public LocalDateTime getLastExecDttm() {
        return lastExecDttm;
    }

    public void setLastExecDttm(LocalDateTime lastExecDttm) {
        // Stored unchanged; LocalDateTime is immutable, so the caller cannot alter it afterwards.
        this.lastExecDttm = lastExecDttm;
    }

    public LocalDateTime getNextExecDttm() {
        return nextExecDttm;
    }

    public void setNextExecDttm(LocalDateTime nextExecDttm) {
        this.nextExecDttm = nextExecDttm;
    }

    /**
     * Two entries with the same taskId and taskSchdlNo but a different nextExecDttm compare
     * unequal, because every field takes part.
     */
    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (that == null) {
            return false;
        }
        // Exact class match is required, so an instance of the parent key class never equals one
        // of this class.
        if (getClass() != that.getClass()) {
            return false;
        }
        VxBatTaskSchdl other = (VxBatTaskSchdl) that;
        // Inherited key getters are read before the own fields; the chain stops at the first value
        // that differs.
        return (this.getTaskId() == null ? other.getTaskId() == null : this.getTaskId().equals(other.getTaskId()))
            && (this.getTaskSchdlNo() == null ? other.getTaskSchdlNo() == null : this.getTaskSchdlNo().equals(other.getTaskSchdlNo()))
            && (this.getTaskSchdlTypeCd() == null ? other.getTaskSchdlTypeCd() == null : this.getTaskSchdlTypeCd().equals(other.getTaskSchdlTypeCd()))
            && (this.getTaskSchdlExpr() == null ? other.getTaskSchdlExpr() == null : this.getTaskSchdlExpr().equals(other.getTaskSchdlExpr()))
            && (this.getUseYn() == null ? other.getUseYn() == null : this.getUseYn().equals(other.getUseYn()))
            && (this.getLastExecDttm() == null ? other.getLastExecDttm() == null : this.getLastExecDttm().equals(other.getLastExecDttm()))
            && (this.getNextExecDttm() == null ? other.getNextExecDttm() == null : this.getNextExecDttm().equals(other.getNextExecDttm()));
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashing follows the same seven values in the same order as equals, keeping the two
        // consistent.
        result = prime * result + ((getTaskId() == null) ? 0 : getTaskId().hashCode());
        result = prime * result + ((getTaskSchdlNo() == null) ? 0 : getTaskSchdlNo().hashCode());
        result = prime * result + ((getTaskSchdlTypeCd() == null) ? 0 : getTaskSchdlTypeCd().hashCode());
        result = prime * result + ((getTaskSchdlExpr() == null) ? 0 : getTaskSchdlExpr().hashCode());
        result = prime * result + ((getUseYn() == null) ? 0 : getUseYn().hashCode());
        result = prime * result + ((getLastExecDttm() == null) ? 0 : getLastExecDttm().hashCode());
        result = prime * result + ((getNextExecDttm() == null) ? 0 : getNextExecDttm().hashCode());
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append(" [");
        sb.append("Hash = ").append(hashCode());
        // Inherited key fields are not printed by name; they only show through the Hash value.
        sb.append(", taskSchdlTypeCd=").append(taskSchdlTypeCd);
        sb.append(", taskSchdlExpr=").append(taskSchdlExpr);
        sb.append(", useYn=").append(useYn);
        sb.append(", lastExecDttm=").append(lastExecDttm);
        sb.append(", nextExecDttm=").append(nextExecDttm);
        sb.append(", serialVersionUID=").append(serialVersionUID);
        sb.append("]");
        return sb.toString();
    }
}
