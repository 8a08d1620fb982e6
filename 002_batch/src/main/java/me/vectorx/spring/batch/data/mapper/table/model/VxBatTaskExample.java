package me.vectorx.spring.batch.data.mapper.table.model;

/**
 * VECTORX_BAT_TASK 조회 조건 (MyBatis Generator 형식)
 */
public class VxBatTaskExample extends VxBatExample<VxBatTaskExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends GeneratedCriteria {
    }
}
