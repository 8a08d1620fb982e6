package me.vectorx.spring.batch.data.mapper.table.model;

/**
 * VECTORX_BAT_TASK_SCHDL 조회 조건 (MyBatis Generator 형식)
 */
public class VxBatTaskSchdlExample extends VxBatExample<VxBatTaskSchdlExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends GeneratedCriteria {
        public Criteria andTaskIdEqualTo(String value) {
            addCriterion("TASK_ID =", value, "taskId");
            return this;
        }
    }
}
