/*
 * Reads a page of user history rows through the MyBatis mapper and fills in each row before
 * returning it. Four code fields get display names from the common code mapper, using lookup rules
 * from the management properties. Input and update timestamps are formatted as text, and the
 * password is cleared. Text masking runs only when the criteria asks for it, after every row has
 * been filled. Adding a history inserts a row that has only the user id and work code set.
 */
package me.vectorx.spring.management.services.defaults;

import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Optional;

import me.vectorx.spring.core.utils.VxMaskingUtils;
import me.vectorx.spring.data.domains.VxPaginationRequest;
import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;
import me.vectorx.spring.management.data.mapper.VxCommonCodeDataMapper;
import me.vectorx.spring.management.mappers.VxUserHistoryMapper;
import me.vectorx.spring.management.models.VxCodeEntity;
import me.vectorx.spring.management.models.VxUserHistoryEntity;
import me.vectorx.spring.management.properties.VxManagementCoreProperties;
import me.vectorx.spring.management.services.VxUserHistoryService;

import org.springframework.beans.factory.annotation.Autowired;

public class VxDefaultUserHistoryService implements VxUserHistoryService {

    @Autowired
    private VxCommonCodeDataMapper commonCodeDataMapper;

    @Autowired
    private VxManagementCoreProperties applicationProperties;

    @Override
    public List<VxUserHistoryEntity> getUserHistories(VxPaginationRequest pagination, VxUserHistoryEntity.Criteria criteria) {
        final List<VxUserHistoryEntity> userHistList =
                VxMapperManager.get(VxUserHistoryMapper.class).select(pagination, criteria);
        userHistList.forEach((VxUserHistoryEntity userHist) -> {
            // Each lookup uses the rule stored under a fixed key in getCodeMappingRules. When no
            // mapping is found, the Optional is empty and that row's name field is left as it was,
            // not cleared.
            final Optional<VxCodeEntity> workDvCdMapping = commonCodeDataMapper.map(
                    applicationProperties.getCodeMappingRules().get("WORK_DV_CD"), userHist.getWorkDvCd());
            final Optional<VxCodeEntity> useDvCdMapping = commonCodeDataMapper.map(
                    applicationProperties.getCodeMappingRules().get("USE_DV_CD"), userHist.getUseDvCd());
            final Optional<VxCodeEntity> orgCdMapping = commonCodeDataMapper.map(
                    applicationProperties.getCodeMappingRules().get("ORG_CD"), userHist.getOrgCd());
            final Optional<VxCodeEntity> usrSttCdMapping = commonCodeDataMapper.map(
                    applicationProperties.getCodeMappingRules().get("USR_STT_CD"), userHist.getUsrSttCd());

            if (workDvCdMapping.isPresent()) {
                userHist.setWorkDvNm(workDvCdMapping.get().getCdNm());
            }
            if (useDvCdMapping.isPresent()) {
                userHist.setUseDvNm(useDvCdMapping.get().getCdNm());
            }
            if (orgCdMapping.isPresent()) {
                userHist.setOrgNm(orgCdMapping.get().getCdNm());
            }
            if (usrSttCdMapping.isPresent()) {
                userHist.setUsrSttNm(usrSttCdMapping.get().getCdNm());
            }
            // Null timestamps are skipped, so their formatted field stays unset. The pattern
            // yields 19 characters, from the four-digit year down to seconds on a 24-hour clock.
            if (userHist.getInpDttm() != null) {
                userHist.setFormatInpDttm(userHist.getInpDttm().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            }
            if (userHist.getUpdDttm() != null) {
                userHist.setFormatUpdDttm(userHist.getUpdDttm().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            }
            // The password is nulled on every returned row, whatever the masking setting.
            userHist.setPwd(null);
        });
        // Masking runs after the loop, so it sees rows whose names are already resolved and whose
        // password is already null.
        if (criteria.isMaskPrivateInfo()) {
            VxMaskingUtils.maskTextFields(userHistList);
        }
        return userHistList;
    }

    @Override
    public int addUserHistory(String usrId, String workDvCd) {
        // Returns the mapper's insert result. Every field other than usrId and workDvCd is left
        // unset by the builder.
        return VxMapperManager.get(VxUserHistoryMapper.class)
                .insert(VxUserHistoryEntity.builder()
                        .usrId(usrId)
                        .workDvCd(workDvCd)
                        .build());
    }
}
