package me.vectorx.spring.management.services;

import me.vectorx.spring.data.domains.VxPaginationList;
import me.vectorx.spring.data.domains.VxPaginationRequest;
import me.vectorx.spring.management.models.VxBatchHistEntity;
import me.vectorx.spring.management.services.base.VxManagementService;

/**
 * Batch History 서비스
 *
 * Batch 이력 정보를 처리하기 위한 서비스 인터페이스입니다.
 * <br>
 * 다음과 같이 사용할 수 있습니다.
 * <pre>
 * &#64;Autowired
 * private VxBatchHistService service;
 *
 * public void batchHistTest() {
 *     final VxPaginationList<VxBatchHistEntity> batchHists = service.getBatchHists(VxPaginationRequest.builder().build(), VxBatchHistEntity.Criteria.builder().build());
 *     ...
 * }
 * </pre>
 *
 */
public interface VxBatchHistService extends VxManagementService {
    /**
     * This is the one history query in these services that returns a VxPaginationList rather than
     * a plain List.
     */
    VxPaginationList<VxBatchHistEntity> getBatchHists(final VxPaginationRequest paginationRequest, final VxBatchHistEntity.Criteria criteria);

    VxBatchHistEntity getBatchHist(final String batchHistId);

    /**
     * Add, update and stop return int, while getBatchHist returns the entity.
     */
    int addBatHist(final VxBatchHistEntity batchHist);

    int updateBatHist(final VxBatchHistEntity batchHist);

    /**
     * The name is stopBathHist. Callers must use this spelling.
     */
    int stopBathHist(final VxBatchHistEntity batchHist);

    /**
     * The log is returned as a single String looked up by history id.
     */
    String getBatchHistLog(final String batchHistId);
}
