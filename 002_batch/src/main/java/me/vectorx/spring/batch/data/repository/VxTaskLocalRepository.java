/*
 * Serves task definitions from a list passed in at construction, with no database. Reads and
 * delete work on that list directly, create and modify always throw, and schedule lookups always
 * return an empty list.
 */
package me.vectorx.spring.batch.data.repository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.RequiredArgsConstructor;

import me.vectorx.spring.batch.model.VxTask;
import me.vectorx.spring.batch.model.VxTaskDetail;
import me.vectorx.spring.batch.model.VxTaskFilter;
import me.vectorx.spring.batch.model.VxTaskSchedule;
import me.vectorx.spring.batch.model.VxTaskScheduleFilter;

import org.apache.commons.lang3.StringUtils;

@RequiredArgsConstructor
public class VxTaskLocalRepository implements VxTaskRepository {
    /**
     * delete changes this list in place, and the caller shares it, so the list must support
     * removal.
     */
    private final List<VxTaskDetail> taskList;

    @Override
    public List<VxTask> findByFilter(VxTaskFilter filter) {
        // Ignores the filter and returns a shallow copy: callers can reshape the list, but they
        // get the same task objects.
        return new ArrayList<>(taskList);
    }

    @Override
    public List<VxTaskSchedule> getTaskScheduleListByFilter(VxTaskScheduleFilter taskScheduleFilter) {
        return Collections.emptyList();
    }

    @Override
    public VxTaskDetail findById(String taskId) {

        // Returns the first task whose id equals taskId, compared null-safely on both sides, or
        // null when none matches.
        return taskList.stream().filter(each -> {
            return StringUtils.equals(each.getTaskId(), taskId);
        }).findFirst().orElse(null);
    }

    @Override
    public void delete(String taskId) {
        // Removes every entry with that id, not just the first one.
        taskList.removeIf(each -> StringUtils.equals(each.getTaskId(), taskId));
    }

    @Override
    public void create(VxTaskDetail task) {
        throw new RuntimeException("데이터베이스일 때만 사용 가능");
    }

    @Override
    public void modify(VxTaskDetail taskDetail) {
        throw new RuntimeException("데이터베이스일 때만 사용 가능");
    }
}
