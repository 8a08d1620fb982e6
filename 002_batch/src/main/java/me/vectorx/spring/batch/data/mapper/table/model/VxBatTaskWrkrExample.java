package me.vectorx.spring.batch.data.mapper.table.model;

/**
 * VECTORX_BAT_TASK_WRKR 조회 조건 (MyBatis Generator 형식)
 */
public class VxBatTaskWrkrExample extends VxBatExample<VxBatTaskWrkrExample.Criteria> {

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
