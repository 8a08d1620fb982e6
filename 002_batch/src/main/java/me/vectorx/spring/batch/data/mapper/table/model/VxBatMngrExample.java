package me.vectorx.spring.batch.data.mapper.table.model;

/**
 * VECTORX_BAT_MNGR 조회 조건 (MyBatis Generator 형식)
 */
public class VxBatMngrExample extends VxBatExample<VxBatMngrExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends GeneratedCriteria {
        public Criteria andMngrIdEqualTo(String value) {
            addCriterion("MNGR_ID =", value, "mngrId");
            return this;
        }
    }
}
