/*
 * MyBatis mapper for task instance reads: filtered and paginated listing, a count for the same
 * filter, and lookup by instance id.
 */
package me.vectorx.spring.batch.data.domain.mapper;

import java.util.List;

import me.vectorx.spring.batch.model.VxTaskInstance;
import me.vectorx.spring.batch.model.VxTaskInstanceFilter;
import me.vectorx.spring.data.domains.VxPaginationRequest;

import org.apache.ibatis.annotations.Param;

public interface VxTaskInstanceDomainMapper {

    List<VxTaskInstance> selectByFilter(@Param("filter") VxTaskInstanceFilter filter, VxPaginationRequest pagination);
    /**
     * Takes no pagination, so it can give the total number of matches to pair with a page from
     * selectByFilter.
     */
    long countByFilter(@Param("filter") VxTaskInstanceFilter filter);

    VxTaskInstance selectById(@Param("taskInstanceId") String taskInstanceId);
}
