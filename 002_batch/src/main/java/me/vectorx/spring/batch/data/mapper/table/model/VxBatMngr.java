/*
 * A serializable bean whose ten property names match the column fields of VxBatMngrTableMapping.
 * Every String setter strips surrounding whitespace and lets null through unchanged, while the two
 * LocalDateTime setters store their value as given. equals and hashCode both read all ten
 * properties through the getters, so two instances are equal, and hash alike, only when every
 * value matches, audit fields included. toString prints the same values along with the hash.
 */
package me.vectorx.spring.batch.data.mapper.table.model;

import java.io.Serializable;
import java.time.LocalDateTime;

public class VxBatMngr implements Serializable {
    private String mngrId;

    private String url;

    private String mstrYn;

    private String useYn;

    private LocalDateTime regDttm;

    private String regUsrId;

    private String regUsrIp;

    private LocalDateTime updDttm;

    private String updUsrId;

    private String updUsrIp;

    /**
     * Fixed at 1L, so Java serialization checks this value rather than one derived from the
     * class's fields. Adding or removing a field does not change it.
     */
    private static final long serialVersionUID = 1L;

    public String getMngrId() {
        return mngrId;
    }

    public void setMngrId(String mngrId) {
        // A value such as " M1 " is stored as "M1", and null stays null instead of throwing.
        // Because of this, the getter and equals only ever see the trimmed form.
        this.mngrId = mngrId == null ? null : mngrId.trim();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url == null ? null : url.trim();
    }

    public String getMstrYn() {
        return mstrYn;
    }

    public void setMstrYn(String mstrYn) {
        this.mstrYn = mstrYn == null ? null : mstrYn.trim();
    }

    public String getUseYn() {
        return useYn;
    }

    public void setUseYn(String useYn) {
        this.useYn = useYn == null ? null : useYn.trim();
    }

    public LocalDateTime getRegDttm() {
        return regDttm;
    }

    public void setRegDttm(LocalDateTime regDttm) {
        // Stored as given with no trimming. LocalDateTime is immutable, so sharing the caller's
        // instance cannot let it change afterwards.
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
        // Comparing runtime classes instead of using instanceof means a subclass instance never
        // equals a VxBatMngr, which keeps equals symmetric.
        if (getClass() != that.getClass()) {
            return false;
        }
        VxBatMngr other = (VxBatMngr) that;
        // All ten properties must match, with two nulls counting as equal. For example, two
        // records that differ only in updDttm are not equal. The && chain stops at the first
        // mismatch.
        return (this.getMngrId() == null ? other.getMngrId() == null : this.getMngrId().equals(other.getMngrId()))
            && (this.getUrl() == null ? other.getUrl() == null : this.getUrl().equals(other.getUrl()))
            && (this.getMstrYn() == null ? other.getMstrYn() == null : this.getMstrYn().equals(other.getMstrYn()))
            && (this.getUseYn() == null ? other.getUseYn() == null : this.getUseYn().equals(other.getUseYn()))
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
        // Folds the same ten properties that equals compares, in the same order, with a null
        // property adding 0. For example, a null mngrId and then a null url take result from 1 to
        // 31 to 961. Int overflow on later steps wraps silently.
        result = prime * result + ((getMngrId() == null) ? 0 : getMngrId().hashCode());
        result = prime * result + ((getUrl() == null) ? 0 : getUrl().hashCode());
        result = prime * result + ((getMstrYn() == null) ? 0 : getMstrYn().hashCode());
        result = prime * result + ((getUseYn() == null) ? 0 : getUseYn().hashCode());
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
        // Calls hashCode, so the printed hash changes whenever any property changes.
        sb.append("Hash = ").append(hashCode());
        sb.append(", mngrId=").append(mngrId);
        sb.append(", url=").append(url);
        sb.append(", mstrYn=").append(mstrYn);
        sb.append(", useYn=").append(useYn);
        sb.append(", regDttm=").append(regDttm);
        sb.append(", regUsrId=").append(regUsrId);
        sb.append(", regUsrIp=").append(regUsrIp);
        sb.append(", updDttm=").append(updDttm);
        sb.append(", updUsrId=").append(updUsrId);
        sb.append(", updUsrIp=").append(updUsrIp);
        sb.append(", serialVersionUID=").append(serialVersionUID);
        sb.append("]");
        return sb.toString();
    }
}
