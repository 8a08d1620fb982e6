package me.vectorx.spring.batch.data.mapper.table.model;

/**
 * VECTORX_BAT_TASK_EXEC_PARAM 조회 조건 (MyBatis Generator 형식)
 */
public class VxBatTaskExecParamExample extends VxBatExample<VxBatTaskExecParamExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends GeneratedCriteria {
        public Criteria andTaskExecIdEqualTo(String value) {
            addCriterion("TASK_EXEC_ID =", value, "taskExecId");
            return this;
        }
    }
}
