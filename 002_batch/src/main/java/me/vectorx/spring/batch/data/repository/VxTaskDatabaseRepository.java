/*
 * Stores batch task definitions in the "batch" data source through MyBatis mappers obtained from
 * VxMapperManager, spreading one task across its task, worker, schedule and parameter tables, all
 * tied to the task id. Reads go through the BATCH-TASK cache of vxBatchCacheManager, and each of
 * the three write methods clears that whole cache, so cached lists and details are dropped after
 * any change. findById builds a VxTaskDetail from the domain query, then adds worker ids and
 * parameters not marked deleted. create writes all four tables; modify overwrites the task row,
 * replaces workers and the schedule, and merges parameters by id.
 */
package me.vectorx.spring.batch.data.repository;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import me.vectorx.spring.batch.data.domain.mapper.VxTaskDomainMapper;
import me.vectorx.spring.batch.data.mapper.table.VxBatTaskMapper;
import me.vectorx.spring.batch.data.mapper.table.VxBatTaskParamMapper;
import me.vectorx.spring.batch.data.mapper.table.VxBatTaskSchdlMapper;
import me.vectorx.spring.batch.data.mapper.table.VxBatTaskWrkrMapper;
import me.vectorx.spring.batch.data.mapper.table.model.VxBatTask;
import me.vectorx.spring.batch.data.mapper.table.model.VxBatTaskParam;
import me.vectorx.spring.batch.data.mapper.table.model.VxBatTaskParamExample;
import me.vectorx.spring.batch.data.mapper.table.model.VxBatTaskSchdl;
import me.vectorx.spring.batch.data.mapper.table.model.VxBatTaskSchdlExample;
import me.vectorx.spring.batch.data.mapper.table.model.VxBatTaskWrkr;
import me.vectorx.spring.batch.data.mapper.table.model.VxBatTaskWrkrExample;
import me.vectorx.spring.batch.model.VxTask;
import me.vectorx.spring.batch.model.VxTaskDetail;
import me.vectorx.spring.batch.model.VxTaskFilter;
import me.vectorx.spring.batch.model.VxTaskObjectMapper;
import me.vectorx.spring.batch.model.VxTaskParam;
import me.vectorx.spring.batch.model.VxTaskSchedule;
import me.vectorx.spring.batch.model.VxTaskScheduleFilter;
import me.vectorx.spring.data.datasource.VxDataSource;
import me.vectorx.spring.data.domains.VxPaginationRequest;
import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;

import org.apache.commons.lang3.StringUtils;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;

@VxDataSource("batch")
public class VxTaskDatabaseRepository implements VxTaskRepository {

    @Cacheable(cacheManager = "vxBatchCacheManager", cacheNames = "BATCH-TASK")
    @Override
    public List<VxTask> findByFilter(VxTaskFilter filter) {
        // Paging goes to the mapper as a separate request built from the filter's page size and
        // number; the same values are also copied into the inner filter below.
        VxPaginationRequest paginationRequest = VxPaginationRequest.pageRequest(filter.getPageSize(), filter.getPageNo());

        // A new filter is built instead of editing the caller's, because Spring uses the caller's
        // single argument as this call's cache key. Task id and name get a % on both sides;
        // defaultString turns a null into an empty string, so a missing value becomes "%%" rather
        // than "%null%".
        VxTaskFilter innerFilter = VxTaskFilter.builder()
                .nextExecDttmFrom(filter.getNextExecDttmFrom())
                .nextExecDttmTo(filter.getNextExecDttmTo())
                .sttCd(filter.getSttCd())
                .useYn(filter.getUseYn())
                .pageNo(filter.getPageNo())
                .pageSize(filter.getPageSize())
                .orderBy(filter.getOrderBy())
                .taskId("%" + StringUtils.defaultString(filter.getTaskId()) + "%")
                .taskNm("%" + StringUtils.defaultString(filter.getTaskNm()) + "%")
                .build();

        return VxMapperManager.get(VxTaskDomainMapper.class).selectByFilter(innerFilter, paginationRequest);
    }

    @Cacheable(cacheManager = "vxBatchCacheManager", cacheNames = "BATCH-TASK")
    @Override
    public List<VxTaskSchedule> getTaskScheduleListByFilter(VxTaskScheduleFilter taskScheduleFilter) {
        // Returns an empty list for any filter, and that result is cached under the filter like
        // the other reads.
        return Collections.emptyList();
    }

    @Cacheable(cacheManager = "vxBatchCacheManager", cacheNames = "BATCH-TASK")
    @Override
    public VxTaskDetail findById(String taskId) {

        // A missing task row returns null before any worker or parameter query runs.
        VxTaskDetail taskDetail = VxMapperManager.get(VxTaskDomainMapper.class).selectById(taskId);
        if(taskDetail == null) {
            return null;
        }
        VxBatTaskWrkrExample vxBatTaskWrkrExample = new VxBatTaskWrkrExample();
        vxBatTaskWrkrExample.createCriteria().andTaskIdEqualTo(taskId);

        // Worker rows are reduced to their worker ids; if the mapper returns null, the worker list
        // keeps whatever selectById put there.
        List<VxBatTaskWrkr> vxBatTaskWrkrList = VxMapperManager.get(VxBatTaskWrkrMapper.class).selectByExample(vxBatTaskWrkrExample);
        if(vxBatTaskWrkrList != null) {
            taskDetail.setWorkerList(vxBatTaskWrkrList.stream().map(VxBatTaskWrkr::getWrkrId).collect(Collectors.toList()));
        }

        VxBatTaskParamExample vxBatTaskParamExample = new VxBatTaskParamExample();
        // Only parameters with DEL_YN "N" are loaded, so rows soft-deleted by modify drop out of
        // the detail, and SRT_NO ascending fixes their order.
        vxBatTaskParamExample.createCriteria().andTaskIdEqualTo(taskId).andDelYnEqualTo("N");
        vxBatTaskParamExample.setOrderByClause("SRT_NO ASC");

        List<VxBatTaskParam> vxBatTaskParamList = VxMapperManager.get(VxBatTaskParamMapper.class).selectByExample(vxBatTaskParamExample);

        taskDetail.setParameterList(vxBatTaskParamList.stream().map(VxTaskParam::valueOf).collect(Collectors.toList()));

        return taskDetail;
    }

    @CacheEvict(cacheManager = "vxBatchCacheManager", cacheNames = "BATCH-TASK", allEntries = true)
    @Override
    public void delete(String taskId) {

        // Schedule rows go first, then the task row, then the worker and parameter rows, all
        // matched on the same task id.
        VxBatTaskSchdlExample vxBatTaskSchdlExample = new VxBatTaskSchdlExample();
        vxBatTaskSchdlExample.createCriteria().andTaskIdEqualTo(taskId);

        VxMapperManager.get(VxBatTaskSchdlMapper.class).deleteByExample(vxBatTaskSchdlExample);
        // The task row is removed by primary key, which is the task id itself.
        VxMapperManager.get(VxBatTaskMapper.class).deleteByPrimaryKey(taskId);

        VxBatTaskWrkrExample vxBatTaskWrkrExample = new VxBatTaskWrkrExample();
        vxBatTaskWrkrExample.createCriteria().andTaskIdEqualTo(taskId);

        VxMapperManager.get(VxBatTaskWrkrMapper.class).deleteByExample(vxBatTaskWrkrExample);

        VxBatTaskParamExample vxBatTaskParamExample = new VxBatTaskParamExample();
        vxBatTaskParamExample.createCriteria().andTaskIdEqualTo(taskId);

        // Parameters are matched on task id alone, with no DEL_YN condition, so rows soft-deleted
        // by modify are removed here too.
        VxMapperManager.get(VxBatTaskParamMapper.class).deleteByExample(vxBatTaskParamExample);
    }

    @CacheEvict(cacheManager = "vxBatchCacheManager", cacheNames = "BATCH-TASK", allEntries = true)
    @Override
    public void create(VxTaskDetail task) {
        // The task row is inserted first, then the workers, exactly one schedule row and the
        // parameters; parameters are stamped with task.getTaskId() as they are converted.
        VxBatTask vxBatTask = VxTaskObjectMapper.toVxBatTask(task);
        VxMapperManager.get(VxBatTaskMapper.class).insert(vxBatTask);

        // 작업자 정보 생성
        List<VxBatTaskWrkr> vxBatTaskWrkrList = task.toVxBatTaskWrkrList();
        vxBatTaskWrkrList.stream().forEach(each -> {
            VxMapperManager.get(VxBatTaskWrkrMapper.class).insert(each);
        });

        // 스케줄 생성
        VxBatTaskSchdl vxBatTaskSchdl = task.toVxBatTaskSchdl();
        VxMapperManager.get(VxBatTaskSchdlMapper.class).insert(vxBatTaskSchdl);

        // 파라메터 목록 생성
        task.getParameterList().stream()
                .map(each -> each.toVxBatchTaskParam(task.getTaskId()))
                .forEach(each -> {
                    VxMapperManager.get(VxBatTaskParamMapper.class).insert(each);
                });
    }

    @CacheEvict(cacheManager = "vxBatchCacheManager", cacheNames = "BATCH-TASK", allEntries = true)
    @Override
    public void modify(VxTaskDetail taskDetail) {
        // The task row is overwritten by primary key; workers and the schedule are then replaced
        // by delete-then-insert, so the stored rows end up matching what the detail carries.
        VxBatTask vxBatTask = VxTaskObjectMapper.toVxBatTask(taskDetail);
        VxMapperManager.get(VxBatTaskMapper.class).updateByPrimaryKey(vxBatTask);

        // 작업자 재할당
        VxBatTaskWrkrExample vxBatTaskWrkrExample = new VxBatTaskWrkrExample();
        vxBatTaskWrkrExample.createCriteria().andTaskIdEqualTo(taskDetail.getTaskId());
        VxMapperManager.get(VxBatTaskWrkrMapper.class).deleteByExample(vxBatTaskWrkrExample);

        List<VxBatTaskWrkr> vxBatTaskWrkrList = taskDetail.toVxBatTaskWrkrList();
        vxBatTaskWrkrList.stream().forEach(each -> {
            VxMapperManager.get(VxBatTaskWrkrMapper.class).insert(each);
        });

        // 스케줄 재할당
        VxBatTaskSchdlExample vxBatTaskSchdlExample = new VxBatTaskSchdlExample();
        vxBatTaskSchdlExample.createCriteria().andTaskIdEqualTo(taskDetail.getTaskId());

        VxMapperManager.get(VxBatTaskSchdlMapper.class).deleteByExample(vxBatTaskSchdlExample);

        VxBatTaskSchdl vxBatTaskSchdl = taskDetail.toVxBatTaskSchdl();
        VxMapperManager.get(VxBatTaskSchdlMapper.class).insert(vxBatTaskSchdl);

        // 파라미터 병합
        List<VxBatTaskParam> paramList =
                taskDetail.getParameterList().stream().map(each -> each.toVxBatchTaskParam(taskDetail.getTaskId())).collect(Collectors.toList());

        VxBatTaskParamExample example = new VxBatTaskParamExample();
        example.createCriteria()
                .andTaskIdEqualTo(taskDetail.getTaskId());

        // Stored rows are read once, before any insert, and with no DEL_YN condition, so a
        // soft-deleted row whose id comes back is updated rather than inserted again. Reading
        // after the insert pass would make the update pass write the new rows a second time.
        List<VxBatTaskParam> paramList2 =
                VxMapperManager.get(VxBatTaskParamMapper.class).selectByExample(example);

        // 신규로 생성된 파라미터는 등록. ID로 판단
        paramList.stream().filter(each -> {
            long count = paramList2.stream().filter(eachInner -> {
                return StringUtils.equals(each.getTaskParamId(), eachInner.getTaskParamId());
            }).count();
            // A count of zero means no stored row shares this id.
            return count < 1;
        }).forEach(each -> {
            VxMapperManager.get(VxBatTaskParamMapper.class).insert(each);
        });

        // 기존에 있던 파라미터는 수정
        paramList.stream().filter(each -> {
            long count = paramList2.stream().filter(eachInner -> {
                return StringUtils.equals(each.getTaskParamId(), eachInner.getTaskParamId());
            }).count();
            // Any stored row with the same id makes this an update; the incoming values replace
            // the stored ones.
            return count > 0;
        }).forEach(each -> {
            VxMapperManager.get(VxBatTaskParamMapper.class).updateByPrimaryKey(each);
        });

        // 기존에 있던 파라미터 중에 새로 등록된 파라미터에 없으면 삭제
        paramList2.stream().filter(each -> {
            long count = paramList.stream().filter(eachInner -> {
                return StringUtils.equals(each.getTaskParamId(), eachInner.getTaskParamId());
            }).count();
            return count < 1;
        }).forEach(each -> {
            // Only DEL_YN changes on the fetched row, and updateByPrimaryKey writes it back with
            // its other stored values. The row stays in the table but no longer shows up in
            // findById's parameter list.
            each.setDelYn("Y");
            VxMapperManager.get(VxBatTaskParamMapper.class).updateByPrimaryKey(each);
        });
    }
}
