/*
 * Reads interface history rows page by page and enriches each one for display: system, channel and
 * HTTP method codes are turned into names through the common-code mapper, using mapping rules
 * taken from the management properties, and the registration timestamp is rendered as text. The
 * properties are field-injected while the code mapper comes through the constructor, so both must
 * be set before getIfsHistories runs. getIfsHistory returns a single row without this enrichment.
 */
package me.vectorx.spring.management.services.defaults;

import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Optional;

import me.vectorx.spring.data.domains.VxPaginationRequest;
import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;
import me.vectorx.spring.management.data.mapper.VxCommonCodeDataMapper;
import me.vectorx.spring.management.mappers.VxIfsHistoryMapper;
import me.vectorx.spring.management.models.VxCodeEntity;
import me.vectorx.spring.management.models.VxIfsHistoryEntity;
import me.vectorx.spring.management.properties.VxManagementCoreProperties;
import me.vectorx.spring.management.services.VxIfsHistoryService;

import org.springframework.beans.factory.annotation.Autowired;

public class VxDefaultIfsHistoryService implements VxIfsHistoryService {

    @Autowired
    private VxManagementCoreProperties applicationProperties;

    private VxCommonCodeDataMapper commonCodeDataMapper;

    public VxDefaultIfsHistoryService(VxCommonCodeDataMapper commonCodeDataMapper) {
        this.commonCodeDataMapper = commonCodeDataMapper;
    }

    @Override
    public List<VxIfsHistoryEntity> getIfsHistories(VxPaginationRequest pagination, VxIfsHistoryEntity.Criteria criteria) {
        // Mutates the caller's pagination request before the query, making newest history IDs
        // first the default ordering.
        pagination.defaultOrder("IF_HIST_ID", VxPaginationRequest.OrderDirection.DESC);
        List<VxIfsHistoryEntity> ifsHistoryList = VxMapperManager.get(VxIfsHistoryMapper.class)
                .select(pagination, criteria);
        ifsHistoryList.forEach(ifsHistory -> {
            // Each lookup uses the rule stored under its own code key; when no mapping is found,
            // the matching name field is left as it was.
            Optional<VxCodeEntity> sysCdMapping = this.commonCodeDataMapper.map(this.applicationProperties.getCodeMappingRules().get("SYS_CD"), ifsHistory.getSysCd());
            Optional<VxCodeEntity> chnlCdMapping = this.commonCodeDataMapper.map(this.applicationProperties.getCodeMappingRules().get("CHNL_CD"), ifsHistory.getChnlCd());
            Optional<VxCodeEntity> httpMethCdMapping = this.commonCodeDataMapper.map(this.applicationProperties.getCodeMappingRules().get("HTTP_METH_CD"), ifsHistory.getHttpMethCd());

            if (sysCdMapping.isPresent()) {
                ifsHistory.setSysNm(sysCdMapping.get().getCdNm());
            }

            if (chnlCdMapping.isPresent()) {
                ifsHistory.setChnlNm(chnlCdMapping.get().getCdNm());
            }

            if (httpMethCdMapping.isPresent()) {
                ifsHistory.setHttpMethNm(httpMethCdMapping.get().getCdNm());
            }

            if (ifsHistory.getRegDttm() != null) {
                // Rows with no registration time keep formatRegDttm unset; the others get a
                // 24-hour string precise to the second.
                ifsHistory.setFormatRegDttm(ifsHistory.getRegDttm().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            }
        });
        return ifsHistoryList;
    }

    @Override
    public VxIfsHistoryEntity getIfsHistory(Integer ifHistId) {
        return VxMapperManager.get(VxIfsHistoryMapper.class)
                .selectOne(ifHistId);
    }
}
