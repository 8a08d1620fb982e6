package me.vectorx.spring.batch.data.mapper.table.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 테이블 조회 조건의 공통 부분 (MyBatis Generator 형식). Criteria 끼리는 OR, Criteria 안의 조건끼리는 AND 로 묶인다.
 */
public abstract class VxBatExample<C extends VxBatExample.GeneratedCriteria> {
    protected String orderByClause;

    protected boolean distinct;

    protected List<C> oredCriteria = new ArrayList<>();

    public void setOrderByClause(String orderByClause) {
        this.orderByClause = orderByClause;
    }

    public String getOrderByClause() {
        return orderByClause;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    public boolean isDistinct() {
        return distinct;
    }

    public List<C> getOredCriteria() {
        return oredCriteria;
    }

    /**
     * 처음 만든 Criteria 만 oredCriteria 에 들어간다.
     */
    public C createCriteria() {
        C criteria = newCriteria();
        if (oredCriteria.size() == 0) {
            oredCriteria.add(criteria);
        }
        return criteria;
    }

    protected abstract C newCriteria();

    public abstract static class GeneratedCriteria {
        protected List<Criterion> criteria = new ArrayList<>();

        public boolean isValid() {
            return criteria.size() > 0;
        }

        public List<Criterion> getCriteria() {
            return criteria;
        }

        protected void addCriterion(String condition, Object value, String property) {
            if (value == null) {
                throw new RuntimeException("Value for " + property + " cannot be null");
            }
            criteria.add(new Criterion(condition, value));
        }
    }

    /**
     * 조건 하나. 값이 List 이면 listValue, 아니면 singleValue 로 mapper XML 에서 쓰인다.
     */
    public static class Criterion {
        private final String condition;

        private final Object value;

        private final boolean singleValue;

        private final boolean listValue;

        protected Criterion(String condition, Object value) {
            this.condition = condition;
            this.value = value;
            this.listValue = value instanceof List<?>;
            this.singleValue = !this.listValue;
        }

        public String getCondition() {
            return condition;
        }

        public Object getValue() {
            return value;
        }

        public boolean isSingleValue() {
            return singleValue;
        }

        public boolean isListValue() {
            return listValue;
        }
    }
}
