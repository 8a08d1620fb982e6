/*
 * MyBatis mapper for task reads: a filtered, paginated list of tasks and a single task detail
 * looked up by its id.
 */
package me.vectorx.spring.batch.data.domain.mapper;

import java.util.List;

import me.vectorx.spring.batch.model.VxTask;
import me.vectorx.spring.batch.model.VxTaskDetail;
import me.vectorx.spring.batch.model.VxTaskFilter;
import me.vectorx.spring.data.domains.VxPaginationRequest;

import org.apache.ibatis.annotations.Param;

public interface VxTaskDomainMapper {

    List<VxTask> selectByFilter(@Param("filter") VxTaskFilter filter, VxPaginationRequest pagination);

    VxTaskDetail selectById(@Param("taskId") String taskId);
}
