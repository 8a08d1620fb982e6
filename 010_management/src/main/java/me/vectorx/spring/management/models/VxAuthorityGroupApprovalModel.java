/*
 * Carries an authority group record with extra approval fields and three nested lists: approval
 * authority groups, users and request target groups. Instances come from the Lombok constructors
 * and setters, or from the static builder(). The builder's chained setters collect values, and
 * build() passes the builder to the protected constructor. That constructor calls super(b) first,
 * so the VxManagementBaseEntity fields are filled before this class's own fields. The nested
 * Creteria class is a separate value object with four fields and its own builder, equality and
 * hashing.
 */
package me.vectorx.spring.management.models;

import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class VxAuthorityGroupApprovalModel extends VxManagementBaseEntity {

    @NotNull
    private Integer usrApvId;
    private Integer authGrpId;
    private Integer uprAuthGrpId;
    private String authGrpNm;
    private String authGrpFullNm;
    private String authGrpDesc;
    private Integer srtNo;
    private String useYn;
    private String delYn;
    private String prvTrtYn;
    private String sysCd;
    private String apvGrpYn;
    private String apvNecYn;
    private Integer authGrpStepNo;
    private String addRolListVal;
    private String useDvCdListVal;
    /**
     * This list and the two below are stored by reference wherever they are set. A caller that
     * later changes the passed list also changes this model's contents.
     */
    private List<VxAuthorityGroupModel> apvAuthGrps;
    private List<VxAuthorityGroupApprovalUserModel> users;
    private List<VxAuthorityGroupApprovalUserRequestTargetGroupModel> requestTargetGroups;

    /**
     * The builder calls this constructor. super(b) must come first, as Java requires, and it
     * copies the base-entity fields from the same builder. Any field left unset on the builder
     * arrives here as null, because the builder's fields have no defaults.
     */
    protected VxAuthorityGroupApprovalModel(final VxAuthorityGroupApprovalModelBuilder<?, ?> b) {
        super(b);
        this.usrApvId = b.usrApvId;
        this.authGrpId = b.authGrpId;
        this.uprAuthGrpId = b.uprAuthGrpId;
        this.authGrpNm = b.authGrpNm;
        this.authGrpFullNm = b.authGrpFullNm;
        this.authGrpDesc = b.authGrpDesc;
        this.srtNo = b.srtNo;
        this.useYn = b.useYn;
        this.delYn = b.delYn;
        this.prvTrtYn = b.prvTrtYn;
        this.sysCd = b.sysCd;
        this.apvGrpYn = b.apvGrpYn;
        this.apvNecYn = b.apvNecYn;
        this.authGrpStepNo = b.authGrpStepNo;
        this.addRolListVal = b.addRolListVal;
        this.useDvCdListVal = b.useDvCdListVal;
        this.apvAuthGrps = b.apvAuthGrps;
        this.users = b.users;
        this.requestTargetGroups = b.requestTargetGroups;
    }

    /**
     * Returns the concrete private builder typed through its wildcard base. Chained calls
     * therefore return that builder, and build() yields a VxAuthorityGroupApprovalModel.
     */
    public static VxAuthorityGroupApprovalModelBuilder<?, ?> builder() {
        return new VxAuthorityGroupApprovalModelBuilderImpl();
    }

    /**
     * Mutable four-field holder, independent of the outer model's fields. The constructor is
     * package-private, so code in other packages creates instances through builder() and then
     * adjusts them with the setters.
     */
    public static class Creteria {
        private Integer usrApvId;
        private Integer authGrpId;
        private String apvSttCd;
        private String usrApvTyCd;

        Creteria(Integer usrApvId, Integer authGrpId, String apvSttCd, String usrApvTyCd) {
            this.usrApvId = usrApvId;
            this.authGrpId = authGrpId;
            this.apvSttCd = apvSttCd;
            this.usrApvTyCd = usrApvTyCd;
        }

        public static CreteriaBuilder builder() {
            return new CreteriaBuilder();
        }

        public Integer getUsrApvId() {
            return this.usrApvId;
        }

        public Integer getAuthGrpId() {
            return this.authGrpId;
        }

        public String getApvSttCd() {
            return this.apvSttCd;
        }

        public String getUsrApvTyCd() {
            return this.usrApvTyCd;
        }

        public void setUsrApvId(Integer usrApvId) {
            this.usrApvId = usrApvId;
        }

        public void setAuthGrpId(Integer authGrpId) {
            this.authGrpId = authGrpId;
        }

        public void setApvSttCd(String apvSttCd) {
            this.apvSttCd = apvSttCd;
        }

        public void setUsrApvTyCd(String usrApvTyCd) {
            this.usrApvTyCd = usrApvTyCd;
        }

        /**
         * Compares the four fields in order and returns false at the first mismatch. Two nulls
         * count as equal, while null against a value does not. canEqual is asked of the other
         * object, so a subclass that overrides canEqual can refuse equality with a plain Creteria,
         * which keeps the relation symmetric.
         */
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof Creteria)) return false;
            final Creteria other = (Creteria) o;
            if (!other.canEqual(this)) return false;
            final Object this$usrApvId = this.getUsrApvId();
            final Object other$usrApvId = other.getUsrApvId();
            if (this$usrApvId == null ? other$usrApvId != null : !this$usrApvId.equals(other$usrApvId)) return false;
            final Object this$authGrpId = this.getAuthGrpId();
            final Object other$authGrpId = other.getAuthGrpId();
            if (this$authGrpId == null ? other$authGrpId != null : !this$authGrpId.equals(other$authGrpId)) return false;
            final Object this$apvSttCd = this.getApvSttCd();
            final Object other$apvSttCd = other.getApvSttCd();
            if (this$apvSttCd == null ? other$apvSttCd != null : !this$apvSttCd.equals(other$apvSttCd)) return false;
            final Object this$usrApvTyCd = this.getUsrApvTyCd();
            final Object other$usrApvTyCd = other.getUsrApvTyCd();
            if (this$usrApvTyCd == null ? other$usrApvTyCd != null : !this$usrApvTyCd.equals(other$usrApvTyCd)) return false;
            return true;
        }

        protected boolean canEqual(final Object other) {
            return other instanceof Creteria;
        }

        /**
         * Folds the four fields into the result in equals order, multiplying by 59 at each step. A
         * null field contributes 43. When all fields are null the result goes 1*59+43=102, then
         * 6061, 357642 and finally 21100921. Objects that are equal under equals always produce
         * the same value, because both methods read the same getters.
         */
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final Object $usrApvId = this.getUsrApvId();
            result = result * PRIME + ($usrApvId == null ? 43 : $usrApvId.hashCode());
            final Object $authGrpId = this.getAuthGrpId();
            result = result * PRIME + ($authGrpId == null ? 43 : $authGrpId.hashCode());
            final Object $apvSttCd = this.getApvSttCd();
            result = result * PRIME + ($apvSttCd == null ? 43 : $apvSttCd.hashCode());
            final Object $usrApvTyCd = this.getUsrApvTyCd();
            result = result * PRIME + ($usrApvTyCd == null ? 43 : $usrApvTyCd.hashCode());
            return result;
        }

        public String toString() {
            return "VxAuthorityGroupApprovalModel.Creteria(usrApvId=" + this.getUsrApvId() + ", authGrpId=" + this.getAuthGrpId() + ", apvSttCd=" + this.getApvSttCd() + ", usrApvTyCd=" + this.getUsrApvTyCd() + ")";
        }

        /**
         * Each setter stores its value and returns the same builder. build() may be called
         * repeatedly, and each call yields a new Creteria holding the current values.
         */
        public static class CreteriaBuilder {
            private Integer usrApvId;
            private Integer authGrpId;
            private String apvSttCd;
            private String usrApvTyCd;

            CreteriaBuilder() {
            }

            public CreteriaBuilder usrApvId(Integer usrApvId) {
                this.usrApvId = usrApvId;
                return this;
            }

            public CreteriaBuilder authGrpId(Integer authGrpId) {
                this.authGrpId = authGrpId;
                return this;
            }

            public CreteriaBuilder apvSttCd(String apvSttCd) {
                this.apvSttCd = apvSttCd;
                return this;
            }

            public CreteriaBuilder usrApvTyCd(String usrApvTyCd) {
                this.usrApvTyCd = usrApvTyCd;
                return this;
            }

            public VxAuthorityGroupApprovalModel.Creteria build() {
                return new VxAuthorityGroupApprovalModel.Creteria(this.usrApvId, this.authGrpId, this.apvSttCd, this.usrApvTyCd);
            }

            public String toString() {
                return "VxAuthorityGroupApprovalModel.Creteria.CreteriaBuilder(usrApvId=" + this.usrApvId + ", authGrpId=" + this.authGrpId + ", apvSttCd=" + this.apvSttCd + ", usrApvTyCd=" + this.usrApvTyCd + ")";
            }
        }
    }

    /**
     * This is a self-typed generic builder. C is the model type produced, and B is the concrete
     * builder type returned by each setter. Through B, calls inherited from
     * VxManagementBaseEntityBuilder can be chained with the setters here without losing the
     * concrete type.
     */
    public abstract static class VxAuthorityGroupApprovalModelBuilder<C extends VxAuthorityGroupApprovalModel, B extends VxAuthorityGroupApprovalModelBuilder<C, B>> extends VxManagementBaseEntity.VxManagementBaseEntityBuilder<C, B> {
        private Integer usrApvId;
        private Integer authGrpId;
        private Integer uprAuthGrpId;
        private String authGrpNm;
        private String authGrpFullNm;
        private String authGrpDesc;
        private Integer srtNo;
        private String useYn;
        private String delYn;
        private String prvTrtYn;
        private String sysCd;
        private String apvGrpYn;
        private String apvNecYn;
        private Integer authGrpStepNo;
        private String addRolListVal;
        private String useDvCdListVal;
        private List<VxAuthorityGroupModel> apvAuthGrps;
        private List<VxAuthorityGroupApprovalUserModel> users;
        private List<VxAuthorityGroupApprovalUserRequestTargetGroupModel> requestTargetGroups;

        /**
         * Each setter overwrites any earlier value for its field and returns self(). A later call
         * for the same field therefore replaces the earlier value rather than adding to it.
         */
        public B usrApvId(Integer usrApvId) {
            this.usrApvId = usrApvId;
            return self();
        }

        public B authGrpId(Integer authGrpId) {
            this.authGrpId = authGrpId;
            return self();
        }

        public B uprAuthGrpId(Integer uprAuthGrpId) {
            this.uprAuthGrpId = uprAuthGrpId;
            return self();
        }

        public B authGrpNm(String authGrpNm) {
            this.authGrpNm = authGrpNm;
            return self();
        }

        public B authGrpFullNm(String authGrpFullNm) {
            this.authGrpFullNm = authGrpFullNm;
            return self();
        }

        public B authGrpDesc(String authGrpDesc) {
            this.authGrpDesc = authGrpDesc;
            return self();
        }

        public B srtNo(Integer srtNo) {
            this.srtNo = srtNo;
            return self();
        }

        public B useYn(String useYn) {
            this.useYn = useYn;
            return self();
        }

        public B delYn(String delYn) {
            this.delYn = delYn;
            return self();
        }

        public B prvTrtYn(String prvTrtYn) {
            this.prvTrtYn = prvTrtYn;
            return self();
        }

        public B sysCd(String sysCd) {
            this.sysCd = sysCd;
            return self();
        }

        public B apvGrpYn(String apvGrpYn) {
            this.apvGrpYn = apvGrpYn;
            return self();
        }

        public B apvNecYn(String apvNecYn) {
            this.apvNecYn = apvNecYn;
            return self();
        }

        public B authGrpStepNo(Integer authGrpStepNo) {
            this.authGrpStepNo = authGrpStepNo;
            return self();
        }

        public B addRolListVal(String addRolListVal) {
            this.addRolListVal = addRolListVal;
            return self();
        }

        public B useDvCdListVal(String useDvCdListVal) {
            this.useDvCdListVal = useDvCdListVal;
            return self();
        }

        /**
         * The list reference is kept as is and later handed to the model. Calling build() twice
         * shares the same list instance between both models.
         */
        public B apvAuthGrps(List<VxAuthorityGroupModel> apvAuthGrps) {
            this.apvAuthGrps = apvAuthGrps;
            return self();
        }

        public B users(List<VxAuthorityGroupApprovalUserModel> users) {
            this.users = users;
            return self();
        }

        public B requestTargetGroups(List<VxAuthorityGroupApprovalUserRequestTargetGroupModel> requestTargetGroups) {
            this.requestTargetGroups = requestTargetGroups;
            return self();
        }

        /**
         * Subclasses return this, typed as B, which lets the setters declared here and in the base
         * builder return the concrete builder.
         */
        protected abstract B self();

        /**
         * Each subclass decides which model class to instantiate. The only one shown builds a
         * VxAuthorityGroupApprovalModel.
         */
        public abstract C build();

        /**
         * Begins with super.toString(), so the output lists the base builder's values before this
         * builder's nineteen fields. Each nested list is printed through its own toString.
         */
        public String toString() {
            return "VxAuthorityGroupApprovalModel.VxAuthorityGroupApprovalModelBuilder(super=" + super.toString() + ", usrApvId=" + this.usrApvId + ", authGrpId=" + this.authGrpId + ", uprAuthGrpId=" + this.uprAuthGrpId + ", authGrpNm=" + this.authGrpNm + ", authGrpFullNm=" + this.authGrpFullNm + ", authGrpDesc=" + this.authGrpDesc + ", srtNo=" + this.srtNo + ", useYn=" + this.useYn + ", delYn=" + this.delYn + ", prvTrtYn=" + this.prvTrtYn + ", sysCd=" + this.sysCd + ", apvGrpYn=" + this.apvGrpYn + ", apvNecYn=" + this.apvNecYn + ", authGrpStepNo=" + this.authGrpStepNo + ", addRolListVal=" + this.addRolListVal + ", useDvCdListVal=" + this.useDvCdListVal + ", apvAuthGrps=" + this.apvAuthGrps + ", users=" + this.users + ", requestTargetGroups=" + this.requestTargetGroups + ")";
        }
    }

    /**
     * This is the only concrete builder here. It is private, so callers reach it solely through
     * builder(). Its generic arguments fix both C and B to concrete types.
     */
    private static final class VxAuthorityGroupApprovalModelBuilderImpl extends VxAuthorityGroupApprovalModelBuilder<VxAuthorityGroupApprovalModel, VxAuthorityGroupApprovalModelBuilderImpl> {
        private VxAuthorityGroupApprovalModelBuilderImpl() {
        }

        protected VxAuthorityGroupApprovalModelBuilderImpl self() {
            return this;
        }

        /**
         * Passes this builder to the protected model constructor, which reads the builder's
         * private fields directly. That direct access works because both classes are nested in the
         * same outer class.
         */
        public VxAuthorityGroupApprovalModel build() {
            return new VxAuthorityGroupApprovalModel(this);
        }
    }
}
