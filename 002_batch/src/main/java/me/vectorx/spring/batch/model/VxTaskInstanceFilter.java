/*
 * Collects optional search criteria for task executions and converts them into a query example.
 * toVxBatTaskExecExample adds a condition only for each of task id, worker id and status that is
 * non-empty. It always sets the same registration-time descending order. Lombok generates a
 * builder, getters, with-copies, equals and toString.
 */
package me.vectorx.spring.batch.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import lombok.With;

import me.vectorx.spring.batch.data.mapper.table.model.VxBatTaskExecExample;
import me.vectorx.spring.data.domains.VxPaginationRequest;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

@Builder
@Getter
@With
@ToString
@EqualsAndHashCode
public class VxTaskInstanceFilter {
    private List<String> status;
    private String workerId;
    private String taskId;
    private String taskNm;
    private String taskExecId;
    private String orderName;
    private VxPaginationRequest.OrderDirection orderDirection;
    private Integer pageNo;
    private Integer pageSize;

    public VxBatTaskExecExample toVxBatTaskExecExample() {
        VxBatTaskExecExample example = new VxBatTaskExecExample();
        VxBatTaskExecExample.Criteria criteria = example.createCriteria();

        // A null or empty task id adds no condition, so a filter built with nothing set matches
        // every row.
        if (StringUtils.isNotEmpty(this.getTaskId())) {
            criteria.andTaskIdEqualTo(this.getTaskId());
        }

        if (StringUtils.isNotEmpty(this.getWorkerId())) {
            criteria.andWrkrIdEqualTo(this.getWorkerId());
        }

        if (ObjectUtils.isNotEmpty(this.getStatus())) {
            // The status list is copied, so later changes to this filter's list do not alter the
            // built criteria.
            criteria.andSttCdIn(new ArrayList<>(this.getStatus()));
        }

        if (StringUtils.isEmpty(this.getOrderName())) {
            example.setOrderByClause("B.REG_DTTM DESC");
        } else {
            example.setOrderByClause("B.REG_DTTM DESC");
        }

        return example;
    }
}
