package me.vectorx.spring.batch.data.mapper.table.model;

import java.util.List;

/**
 * VECTORX_BAT_TASK_EXEC 조회 조건 (MyBatis Generator 형식)
 */
public class VxBatTaskExecExample extends VxBatExample<VxBatTaskExecExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends GeneratedCriteria {
        public Criteria andTaskIdEqualTo(String value) {
            addCriterion("TASK_ID =", value, "taskId");
            return this;
        }

        public Criteria andWrkrIdEqualTo(String value) {
            addCriterion("WRKR_ID =", value, "wrkrId");
            return this;
        }

        public Criteria andSttCdIn(List<String> values) {
            addCriterion("STT_CD in", values, "sttCd");
            return this;
        }
    }
}
