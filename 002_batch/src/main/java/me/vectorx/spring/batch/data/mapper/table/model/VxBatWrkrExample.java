package me.vectorx.spring.batch.data.mapper.table.model;

/**
 * VECTORX_BAT_WRKR 조회 조건 (MyBatis Generator 형식)
 */
public class VxBatWrkrExample extends VxBatExample<VxBatWrkrExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends GeneratedCriteria {
        public Criteria andWrkrIdEqualTo(String value) {
            addCriterion("WRKR_ID =", value, "wrkrId");
            return this;
        }

        public Criteria andUrlEqualTo(String value) {
            addCriterion("URL =", value, "url");
            return this;
        }

        public Criteria andUseYnEqualTo(String value) {
            addCriterion("USE_YN =", value, "useYn");
            return this;
        }
    }
}
