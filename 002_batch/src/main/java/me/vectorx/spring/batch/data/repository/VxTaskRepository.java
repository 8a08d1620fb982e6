/*
 * Contract for task storage: filtered listing, schedule listing, single lookup by id, and create,
 * modify and delete. It is implemented by the database-backed and list-backed repositories in this
 * package.
 */
package me.vectorx.spring.batch.data.repository;

import java.util.List;

import me.vectorx.spring.batch.model.VxTask;
import me.vectorx.spring.batch.model.VxTaskDetail;
import me.vectorx.spring.batch.model.VxTaskFilter;
import me.vectorx.spring.batch.model.VxTaskSchedule;
import me.vectorx.spring.batch.model.VxTaskScheduleFilter;

public interface VxTaskRepository {

    List<VxTask> findByFilter(VxTaskFilter filter);

    List<VxTaskSchedule> getTaskScheduleListByFilter(VxTaskScheduleFilter taskScheduleFilter);

    VxTaskDetail findById(String taskId);

    void delete(String taskId);

    void create(VxTaskDetail task);

    void modify(VxTaskDetail taskDetail);

}
