/*
 * A serializable value holder for one task parameter definition that adds a name, a description, a
 * BigDecimal srtNo and the strings useYn, requireYn and delYn to the key fields it inherits from
 * VxBatTaskParamKey. String setters trim their input and keep null as null. equals and hashCode
 * combine the inherited taskId and taskParamId with all six fields declared here, read through
 * getters in the same order.
 */
package me.vectorx.spring.batch.data.mapper.table.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 작업 INPUT 파라미터 테이블 모델. {@code VxBatTaskParam}
 *
 *
 */
public class VxBatTaskParam extends VxBatTaskParamKey implements Serializable {

    /**
     * 작업 파라미터 이름
     */
    private String taskParamNm;

    /**
     * 작업 파라미터 설명
     */
    private String taskParamDesc;

    /**
     * 작업 파라미터 순서
     */
    private BigDecimal srtNo;

    /**
     * 사용 여부
     */
    private String useYn;

    /**
     * 필수 여부
     */
    private String requireYn;

    /**
     * 삭제 여부
     */
    private String delYn;

    /**
     * Fixed explicitly so Java serialization does not derive its own number from the class shape.
     */
    private static final long serialVersionUID = 1L;

    public String getTaskParamNm() {
        return taskParamNm;
    }

    public void setTaskParamNm(String taskParamNm) {
        // Only leading and trailing whitespace is removed; spaces inside the name are kept.
        this.taskParamNm = taskParamNm == null ? null : taskParamNm.trim();
    }

    public String getTaskParamDesc() {
        return taskParamDesc;
    }

    public void setTaskParamDesc(String taskParamDesc) {
        this.taskParamDesc = taskParamDesc == null ? null : taskParamDesc.trim();
    }

    public BigDecimal getSrtNo() {
        return srtNo;
    }

    public void setSrtNo(BigDecimal srtNo) {
        // Stored as given. BigDecimal.equals also compares scale, so srtNo values 1.0 and 1.00
        // make two otherwise identical parameters unequal.
        this.srtNo = srtNo;
    }

    public String getUseYn() {
        return useYn;
    }

    public void setUseYn(String useYn) {
        this.useYn = useYn == null ? null : useYn.trim();
    }

    public String getRequireYn() {
        return requireYn;
    }

    public void setRequireYn(String requireYn) {
        this.requireYn = requireYn == null ? null : requireYn.trim();
    }

    public String getDelYn() {
        return delYn;
    }

    public void setDelYn(String delYn) {
        this.delYn = delYn == null ? null : delYn.trim();
    }

    /**
     * Values come from the inherited key getters first and then from this class's own fields, so a
     * change to how the parent stores taskId or taskParamId changes equality here too.
     */
    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (that == null) {
            return false;
        }
        // Because classes must match exactly, a plain VxBatTaskParamKey never equals a
        // VxBatTaskParam, even when both hold the same key values.
        if (getClass() != that.getClass()) {
            return false;
        }
        VxBatTaskParam other = (VxBatTaskParam) that;
        return (this.getTaskId() == null ? other.getTaskId() == null : this.getTaskId().equals(other.getTaskId()))
            && (this.getTaskParamId() == null ? other.getTaskParamId() == null : this.getTaskParamId().equals(other.getTaskParamId()))
            && (this.getTaskParamNm() == null ? other.getTaskParamNm() == null : this.getTaskParamNm().equals(other.getTaskParamNm()))
            && (this.getTaskParamDesc() == null ? other.getTaskParamDesc() == null : this.getTaskParamDesc().equals(other.getTaskParamDesc()))
            && (this.getSrtNo() == null ? other.getSrtNo() == null : this.getSrtNo().equals(other.getSrtNo()))
            && (this.getUseYn() == null ? other.getUseYn() == null : this.getUseYn().equals(other.getUseYn()))
            && (this.getRequireYn() == null ? other.getRequireYn() == null : this.getRequireYn().equals(other.getRequireYn()))
            && (this.getDelYn() == null ? other.getDelYn() == null : this.getDelYn().equals(other.getDelYn()));
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashing starts with the two inherited key values, in the same order equals checks them,
        // and then folds in the six own fields.
        result = prime * result + ((getTaskId() == null) ? 0 : getTaskId().hashCode());
        result = prime * result + ((getTaskParamId() == null) ? 0 : getTaskParamId().hashCode());
        result = prime * result + ((getTaskParamNm() == null) ? 0 : getTaskParamNm().hashCode());
        result = prime * result + ((getTaskParamDesc() == null) ? 0 : getTaskParamDesc().hashCode());
        result = prime * result + ((getSrtNo() == null) ? 0 : getSrtNo().hashCode());
        result = prime * result + ((getUseYn() == null) ? 0 : getUseYn().hashCode());
        result = prime * result + ((getRequireYn() == null) ? 0 : getRequireYn().hashCode());
        result = prime * result + ((getDelYn() == null) ? 0 : getDelYn().hashCode());
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append(" [");
        sb.append("Hash = ").append(hashCode());
        // Only the fields declared in this class are printed by name; taskId and taskParamId are
        // not listed, though they still affect the Hash value printed before them.
        sb.append(", taskParamNm=").append(taskParamNm);
        sb.append(", taskParamDesc=").append(taskParamDesc);
        sb.append(", srtNo=").append(srtNo);
        sb.append(", useYn=").append(useYn);
        sb.append(", requireYn=").append(requireYn);
        sb.append(", delYn=").append(delYn);
        sb.append(", serialVersionUID=").append(serialVersionUID);
        sb.append("]");
        return sb.toString();
    }
}
