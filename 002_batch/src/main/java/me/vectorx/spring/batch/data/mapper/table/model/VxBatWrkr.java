/*
 * A serializable value holder for one worker record with ten fields: seven Strings, one BigDecimal
 * cpct and two LocalDateTime fields. String setters trim their input and keep null as null, while
 * cpct and the date-times are stored as given. equals compares all ten fields, including the reg
 * and upd fields, and hashCode folds the same ten in the same order, so equal objects always share
 * a hash. toString prints that hash followed by every field.
 */
package me.vectorx.spring.batch.data.mapper.table.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 *
 * VX_BAT_WRKR
 *
 *
 */
public class VxBatWrkr implements Serializable {
    private String wrkrId;

    private String url;

    /**
     * BigDecimal keeps its scale, so a cpct of 5 and one of 5.0 are different values to equals and
     * hashCode.
     */
    private BigDecimal cpct;

    private String useYn;

    private LocalDateTime regDttm;

    private String regUsrId;

    private String regUsrIp;

    private LocalDateTime updDttm;

    private String updUsrId;

    private String updUsrIp;

    /**
     * Fixed explicitly so Java serialization does not compute its own number from the class shape.
     */
    private static final long serialVersionUID = 1L;

    public String getWrkrId() {
        return wrkrId;
    }

    public void setWrkrId(String wrkrId) {
        // Null stays null; otherwise only leading and trailing whitespace is removed, so " W1 " is
        // stored as "W1".
        this.wrkrId = wrkrId == null ? null : wrkrId.trim();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        // Trimming removes surrounding whitespace from the url; characters inside it are kept as
        // given.
        this.url = url == null ? null : url.trim();
    }

    public BigDecimal getCpct() {
        return cpct;
    }

    public void setCpct(BigDecimal cpct) {
        // Stored unchanged, with no rounding or scale adjustment, so the scale the caller passes
        // is what equality later compares.
        this.cpct = cpct;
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
     * Every field takes part, so two records with the same wrkrId but different updDttm or
     * updUsrIp compare unequal.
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
        // VxBatWrkr, which keeps equals symmetric.
        if (getClass() != that.getClass()) {
            return false;
        }
        VxBatWrkr other = (VxBatWrkr) that;
        // Each term counts two nulls as equal and a null against a non-null as unequal; evaluation
        // stops at the first mismatch.
        return (this.getWrkrId() == null ? other.getWrkrId() == null : this.getWrkrId().equals(other.getWrkrId()))
            && (this.getUrl() == null ? other.getUrl() == null : this.getUrl().equals(other.getUrl()))
            && (this.getCpct() == null ? other.getCpct() == null : this.getCpct().equals(other.getCpct()))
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
        // Each step multiplies by 31 and adds the next field's hash, or 0 for null: with wrkrId
        // and url both null the result is 31, then 961.
        result = prime * result + ((getWrkrId() == null) ? 0 : getWrkrId().hashCode());
        result = prime * result + ((getUrl() == null) ? 0 : getUrl().hashCode());
        // BigDecimal.hashCode also depends on scale, which matches its equals, so cpct values of 5
        // and 5.0 usually hash differently.
        result = prime * result + ((getCpct() == null) ? 0 : getCpct().hashCode());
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
        // hashCode runs again here, so the printed number reflects the current field values.
        sb.append("Hash = ").append(hashCode());
        sb.append(", wrkrId=").append(wrkrId);
        sb.append(", url=").append(url);
        sb.append(", cpct=").append(cpct);
        sb.append(", useYn=").append(useYn);
        sb.append(", regDttm=").append(regDttm);
        sb.append(", regUsrId=").append(regUsrId);
        sb.append(", regUsrIp=").append(regUsrIp);
        sb.append(", updDttm=").append(updDttm);
        sb.append(", updUsrId=").append(updUsrId);
        sb.append(", updUsrIp=").append(updUsrIp);
        // The static constant is printed too, and always shows 1.
        sb.append(", serialVersionUID=").append(serialVersionUID);
        sb.append("]");
        return sb.toString();
    }
}
