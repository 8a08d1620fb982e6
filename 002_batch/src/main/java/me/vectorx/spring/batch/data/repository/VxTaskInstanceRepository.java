/*
 * Persists task execution records: one VxBatTaskExec row per run plus its VxBatTaskExecParam rows,
 * read back as VxTaskInstance objects. Lookups are cached in BATCH-TASK-INSTANCE, and both writes
 * clear every entry of that cache and of BATCH-TASK. createTaskInstance generates the execution id
 * and passes it on to the parameter rows, while modify updates only the execution row.
 */
package me.vectorx.spring.batch.data.repository;

import java.time.LocalDateTime;
import java.util.List;
import java.util.UUID;

import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.batch.common.VxNetworkUtils;
import me.vectorx.spring.batch.data.domain.mapper.VxTaskInstanceDomainMapper;
import me.vectorx.spring.batch.data.mapper.table.VxBatTaskExecMapper;
import me.vectorx.spring.batch.data.mapper.table.VxBatTaskExecParamMapper;
import me.vectorx.spring.batch.data.mapper.table.model.VxBatTaskExec;
import me.vectorx.spring.batch.data.mapper.table.model.VxBatTaskExecExample;
import me.vectorx.spring.batch.data.mapper.table.model.VxBatTaskExecParam;
import me.vectorx.spring.batch.data.mapper.table.model.VxBatTaskExecParamExample;
import me.vectorx.spring.batch.model.VxTaskInstance;
import me.vectorx.spring.batch.model.VxTaskInstanceFilter;
import me.vectorx.spring.data.domains.VxDefaultPaginationRequest;
import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;

@Slf4j
@NoArgsConstructor
public class VxTaskInstanceRepository {

    @Cacheable(cacheManager = "vxBatchCacheManager", cacheNames = "BATCH-TASK-INSTANCE")
    public List<VxTaskInstance> findByFilter(VxTaskInstanceFilter taskInstanceFilter) {
        // Page number, page size and sort column and direction all come from the filter; the
        // filter itself also goes to the domain query for its conditions.
        VxDefaultPaginationRequest paginationRequest = new VxDefaultPaginationRequest();
        paginationRequest.setCurrentPage(taskInstanceFilter.getPageNo());
        paginationRequest.setPageSize(taskInstanceFilter.getPageSize());
        paginationRequest.setDefaultOrder(taskInstanceFilter.getOrderName(), taskInstanceFilter.getOrderDirection());

        return VxMapperManager.get(VxTaskInstanceDomainMapper.class).selectByFilter(taskInstanceFilter, paginationRequest);
    }

    @Cacheable(cacheManager = "vxBatchCacheManager", cacheNames = "BATCH-TASK-INSTANCE")
    public VxTaskInstance findById(String taskInstanceId) {

        // The execution row is fetched by primary key and its parameter rows by the same id, then
        // VxTaskInstance.of combines them.
        VxBatTaskExec vxBatTaskExec = VxMapperManager.get(VxBatTaskExecMapper.class).selectByPrimaryKey(taskInstanceId);

        VxBatTaskExecParamExample example = new VxBatTaskExecParamExample();
        example.createCriteria().andTaskExecIdEqualTo(taskInstanceId);

        List<VxBatTaskExecParam> vxBatTaskExecParamList = VxMapperManager.get(VxBatTaskExecParamMapper.class).selectByExample(example);

        VxTaskInstance taskInstance = VxTaskInstance.of(vxBatTaskExec, vxBatTaskExecParamList);
        return taskInstance;
    }

    @CacheEvict(cacheManager = "vxBatchCacheManager", cacheNames = {"BATCH-TASK", "BATCH-TASK-INSTANCE"}, allEntries = true)
    public void createTaskInstance(VxTaskInstance example) {

        VxBatTaskExec vxBatTaskExec = VxBatTaskExecConverter.convert(example);
        // A random UUID string replaces whatever id the converter produced, so callers never
        // choose the execution id.
        vxBatTaskExec.setTaskExecId(UUID.randomUUID().toString());

        VxMapperManager.get(VxBatTaskExecMapper.class).insert(vxBatTaskExec);

        // The new id is written back into the caller's instance before the parameters are
        // converted, so the parameter rows carry it and the caller can read it after the call.
        // Swapping these steps would leave the parameters with whatever id the instance held
        // before.
        example.setTaskInstanceId(vxBatTaskExec.getTaskExecId());
        List<VxBatTaskExecParam> vxBatTaskExecParamList = VxBatTaskExecParamConverter.convert(example);
        vxBatTaskExecParamList.forEach(each -> {
            VxMapperManager.get(VxBatTaskExecParamMapper.class).insert(each);
        });
    }

    @CacheEvict(cacheManager = "vxBatchCacheManager", cacheNames = {"BATCH-TASK", "BATCH-TASK-INSTANCE"}, allEntries = true)
    public void modify(VxTaskInstance example) {

        // The audit fields use the client IP from VxNetworkUtils and the fixed user id
        // "VECTORX_BAT", and the update time is taken when the method is called.
        String usrIp = VxNetworkUtils.getUsrIp();
        String usrId = "VECTORX_BAT";

        VxBatTaskExec vxBatTaskExec = new VxBatTaskExec();
        vxBatTaskExec.setTaskExecId(example.getTaskInstanceId());
        vxBatTaskExec.setTaskId(example.getTaskId());
        vxBatTaskExec.setMngrId(example.getManagerId());
        vxBatTaskExec.setWrkrId(example.getWorkerId());
        vxBatTaskExec.setTaskSchdlTypeCd(example.getScheduleTypeCd());
        vxBatTaskExec.setTaskSchdlExpr(example.getScheduleExpression());
        vxBatTaskExec.setSttCd(example.getStatusCd());
        vxBatTaskExec.setRsltCd(example.getResultCd());
        vxBatTaskExec.setSrtDttm(example.getStartDate());
        vxBatTaskExec.setEndDttm(example.getEndDate());

        vxBatTaskExec.setUpdDttm(LocalDateTime.now());
        vxBatTaskExec.setUpdUsrId(usrId);
        vxBatTaskExec.setUpdUsrIp(usrIp);

        // updateByPrimaryKeySelective writes only non-null fields, so a field left null in the
        // instance keeps its stored value; the parameter rows are not touched.
        VxMapperManager.get(VxBatTaskExecMapper.class).updateByPrimaryKeySelective(vxBatTaskExec);
    }

    // findByFilter와 같은 캐시를 쓰므로 키를 구분
    @Cacheable(cacheManager = "vxBatchCacheManager", cacheNames = "BATCH-TASK-INSTANCE", key = "{#root.methodName, #root.args[0]}")
    public long count(VxTaskInstanceFilter taskInstanceFilter) {
        // The count runs on the execution table through the filter's own example, apart from the
        // domain query behind findByFilter, so the two agree only as far as toVxBatTaskExecExample
        // matches that query's conditions.
        VxBatTaskExecExample example = taskInstanceFilter.toVxBatTaskExecExample();
        return VxMapperManager.get(VxBatTaskExecMapper.class).countByExample(example);
    }
}
