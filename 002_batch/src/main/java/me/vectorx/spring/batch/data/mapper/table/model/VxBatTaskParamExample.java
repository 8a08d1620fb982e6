package me.vectorx.spring.batch.data.mapper.table.model;

/**
 * VECTORX_BAT_TASK_PARAM 조회 조건 (MyBatis Generator 형식)
 */
public class VxBatTaskParamExample extends VxBatExample<VxBatTaskParamExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends GeneratedCriteria {
        public Criteria andTaskIdEqualTo(String value) {
            addCriterion("TASK_ID =", value, "taskId");
            return this;
        }

        public Criteria andDelYnEqualTo(String value) {
            addCriterion("DEL_YN =", value, "delYn");
            return this;
        }
    }
}
