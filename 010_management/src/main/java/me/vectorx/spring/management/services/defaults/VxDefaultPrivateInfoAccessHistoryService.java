/*
 * Records and lists accesses to private information. addHistory stamps the entity with the current
 * user key and the session and request process ids of the current process, takes a fresh key from
 * the mapper, then inserts it and returns the row count. getHistories defaults ordering to the
 * newest key first. Unlike the other services here, the class carries no transactional annotation.
 */
package me.vectorx.spring.management.services.defaults;

import java.util.List;

import me.vectorx.spring.data.domains.VxPaginationRequest;
import me.vectorx.spring.management.mappers.VxPrivateInfoAccessHistoryMapper;
import me.vectorx.spring.management.models.VxPrivateInfoAccessHistoryEntity;
import me.vectorx.spring.management.services.VxPrivateInfoAccessHistoryService;
import me.vectorx.spring.mvc.process.VxProcessInfoWebUtils;
import me.vectorx.spring.security.authentication.VxAuthenticationManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.lang.NonNull;
import org.springframework.util.Assert;

/**
 * Default private information access history service implementation
 */
public class VxDefaultPrivateInfoAccessHistoryService implements VxPrivateInfoAccessHistoryService {

    @Autowired
    private VxAuthenticationManager authenticationManager;

    @Override
    public List<VxPrivateInfoAccessHistoryEntity> getHistories(VxPaginationRequest paginationRequest, VxPrivateInfoAccessHistoryEntity.Criteria criteria) {
        // This sets the default order on the caller's pagination request object itself.
        paginationRequest.defaultOrder("PRV_ACC_ID", VxPaginationRequest.OrderDirection.DESC);

        return mapper(VxPrivateInfoAccessHistoryMapper.class).select(paginationRequest, criteria);
    }

    @Override
    public int addHistory(@NonNull VxPrivateInfoAccessHistoryEntity history) {
        Assert.notNull(history, "history must not be null.");

        /*
         * Collect simple privacy access history
         */
        history.setAccUsrId(authenticationManager.getUserKey());
        // Both ids are read from the process info of the current web request.
        history.setProcId(VxProcessInfoWebUtils.getCurrentProcessInfo().getSessionProcessId());
        history.setReqId(VxProcessInfoWebUtils.getCurrentProcessInfo().getRequestProcessId());

        // The key is fetched before the insert and set on the entity, so the caller can read it
        // after the call.
        int prvAccId = mapper(VxPrivateInfoAccessHistoryMapper.class).selectKey();
        history.setPrvAccId(prvAccId);

        return mapper(VxPrivateInfoAccessHistoryMapper.class).insert(history);
    }
}
