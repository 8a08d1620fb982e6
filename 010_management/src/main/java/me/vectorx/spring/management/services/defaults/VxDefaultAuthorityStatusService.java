/*
 * Reads authority group history, authority history, current authority, period authority and
 * per-user scope status through VxAuthorityStatusMapper, then fills in each returned row and
 * returns the same list. Code values are turned into display names in two steps: the code mapping
 * rules in the management properties give the group to use, and the common-code cache returns the
 * entry whose code name is copied in. Date-times are copied into "yyyy-MM-dd HH:mm:ss" strings.
 * When the criteria ask for it, text fields are masked last, so masking runs over rows that
 * already carry these added names and strings.
 */
package me.vectorx.spring.management.services.defaults;

import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import me.vectorx.spring.core.utils.VxMaskingUtils;
import me.vectorx.spring.data.domains.VxPaginationRequest;
import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;
import me.vectorx.spring.management.data.mapper.VxCommonCodeDataMapper;
import me.vectorx.spring.management.mappers.VxAuthorityStatusMapper;
import me.vectorx.spring.management.models.VxAuthorityStatusEntity;
import me.vectorx.spring.management.models.VxCodeEntity;
import me.vectorx.spring.management.properties.VxManagementCoreProperties;
import me.vectorx.spring.management.services.VxAuthorityStatusService;

import org.springframework.beans.factory.annotation.Autowired;

public class VxDefaultAuthorityStatusService implements VxAuthorityStatusService {

    /**
     * Common-code cache that turns a configured group and a detail code into an Optional code
     * entry. It is field-injected, so this class only works when Spring creates it as a bean.
     */
    @Autowired
    private VxCommonCodeDataMapper commonCodeDataMapper;

    /**
     * Its getCodeMappingRules() maps keys such as "WORK_DV_CD", "AUTH_TY_CD" and "AUTH_SCOP_CD" to
     * the code group each one is looked up in.
     */
    @Autowired
    private VxManagementCoreProperties applicationProperties;

    @Override
    public List<VxAuthorityStatusEntity> getAuthorityGroupHistory(VxPaginationRequest pagination, VxAuthorityStatusEntity.Criteria criteria) {
        List<VxAuthorityStatusEntity> authGroupHistList = VxMapperManager.get(VxAuthorityStatusMapper.class).selectAuthGrpHist(pagination, criteria);
        authGroupHistList.forEach(authGrpHist -> {
            // When the lookup is empty, workDvNm keeps whatever value the query loaded.
            Optional<VxCodeEntity> workDvCdMapping = commonCodeDataMapper.map(applicationProperties.getCodeMappingRules().get("WORK_DV_CD"), authGrpHist.getWorkDvCd());
            if (workDvCdMapping.isPresent()) {
                authGrpHist.setWorkDvNm(workDvCdMapping.get().getCdNm());
            }
            // Rows with no input time keep formatInpDttm unset, so format is never called on null.
            if (authGrpHist.getInpDttm() != null) {
                authGrpHist.setFormatInpDttm(authGrpHist.getInpDttm().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            }
        });
        // Masking runs after the names and formatted dates are set, so it sees the rows in their
        // final shape.
        if (criteria.isMaskPrivateInfo()) VxMaskingUtils.maskTextFields(authGroupHistList);
        return authGroupHistList;
    }

    @Override
    public List<VxAuthorityStatusEntity> getAuthorityHistory(VxPaginationRequest pagination, VxAuthorityStatusEntity.Criteria criteria) {
        List<VxAuthorityStatusEntity> authHistList = VxMapperManager.get(VxAuthorityStatusMapper.class).selectAuthorityHistory(pagination, criteria);
        authHistList.forEach(authHist -> {
            Optional<VxCodeEntity> workDvCdMapping = commonCodeDataMapper.map(applicationProperties.getCodeMappingRules().get("WORK_DV_CD"), authHist.getWorkDvCd());
            // The two lookups are independent, so a miss on one still lets the other name be set.
            Optional<VxCodeEntity> authTyCdMapping = commonCodeDataMapper.map(applicationProperties.getCodeMappingRules().get("AUTH_TY_CD"), authHist.getAuthTyCd());
            if (workDvCdMapping.isPresent()) {
                authHist.setWorkDvNm(workDvCdMapping.get().getCdNm());
            }
            if (authTyCdMapping.isPresent()) {
                authHist.setAuthTyNm(authTyCdMapping.get().getCdNm());
            }
            if (authHist.getInpDttm() != null) {
                authHist.setFormatInpDttm(authHist.getInpDttm().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            }
        });
        if (criteria.isMaskPrivateInfo()) VxMaskingUtils.maskTextFields(authHistList);
        return authHistList;
    }

    @Override
    public List<VxAuthorityStatusEntity> getAuthorityHistoryDetail(Integer authHistId) {
        return mapper(VxAuthorityStatusMapper.class).selectAuthorityHistoryDetail(authHistId);
    }

    @Override
    public List<VxAuthorityStatusEntity> getCurrentAuthority(VxPaginationRequest pagination, VxAuthorityStatusEntity.Criteria criteria) {
        List<VxAuthorityStatusEntity> currentAuthList = VxMapperManager.get(VxAuthorityStatusMapper.class).selectCurrentAuthority(pagination, criteria);
        currentAuthList.forEach(currentAuth -> {
            // Current authority uses the registration time, not the input time, and maps no code
            // names.
            if (currentAuth.getRegDttm() != null) {
                currentAuth.setFormatRegDttm(currentAuth.getRegDttm().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            }
        });
        if (criteria.isMaskPrivateInfo()) VxMaskingUtils.maskTextFields(currentAuthList);
        return currentAuthList;
    }

    @Override
    public List<VxAuthorityStatusEntity> getPeriodAuthority(VxPaginationRequest pagination, VxAuthorityStatusEntity.Criteria criteria) {
        List<VxAuthorityStatusEntity> periodAuthList = VxMapperManager.get(VxAuthorityStatusMapper.class).selectPeriodAuthority(pagination, criteria);
        periodAuthList.forEach(periodAuth -> {
            Optional<VxCodeEntity> workDvCdMapping = commonCodeDataMapper.map(applicationProperties.getCodeMappingRules().get("WORK_DV_CD"), periodAuth.getWorkDvCd());
            if (workDvCdMapping.isPresent()) {
                periodAuth.setWorkDvNm(workDvCdMapping.get().getCdNm());
            }
            if (periodAuth.getRegDttm() != null) {
                periodAuth.setFormatRegDttm(periodAuth.getRegDttm().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            }
            // Both registration times are checked on their own, so either may be null without
            // affecting the other.
            if (periodAuth.getUsrRegDttm() != null) {
                periodAuth.setFormatUsrRegDttm(periodAuth.getUsrRegDttm().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            }
        });
        if (criteria.isMaskPrivateInfo()) VxMaskingUtils.maskTextFields(periodAuthList);
        return periodAuthList;
    }

    @Override
    public List<VxAuthorityStatusEntity> getUserAuthorityStatus(VxAuthorityStatusEntity.Criteria criteria) {
        // These scope codes become the columns of each user's scope map. Only codes in use ("Y")
        // are kept, and the "*" entry is dropped; removeCode in the code service treats "*" as the
        // group itself. If no AUTH_SCOP_CD rule is configured, equals is called on null and this
        // throws NullPointerException.
        List<VxCodeEntity> scopeCodes = commonCodeDataMapper.all().stream()
                .filter(code -> applicationProperties.getCodeMappingRules().get("AUTH_SCOP_CD").equals(code.getGrpCd()))
                .filter(code -> "Y".equals(code.getUseYn()))
                .filter(code -> !"*".equals(code.getDtlCd()))
                .collect(Collectors.toList());

        List<VxAuthorityStatusEntity> statusList= VxMapperManager.get(VxAuthorityStatusMapper.class).selectUserAuthorityStatus(criteria);

        // The LinkedHashMap keeps users in the order they first appear in the query result. A row
        // with a null user id makes groupingBy throw.
        Map<String, List<VxAuthorityStatusEntity>> userMap = statusList.stream().collect(Collectors.groupingBy(VxAuthorityStatusEntity::getUsrId, LinkedHashMap::new, Collectors.toList()));
        // One row per user, in query order: the first row of each user carries the scope map.
        statusList = userMap.entrySet().stream().map(e -> {
            VxAuthorityStatusEntity statusInfo = e.getValue().get(0);
            statusInfo.setScopeAuthMap(new HashMap<>());
            for (VxCodeEntity scopeCode: scopeCodes) {
                // Each scope column is true when any of the user's rows has that scope. For
                // example, with scopes A and B and user rows for A only, the map is {A=true,
                // B=false}. Row scopes outside the scope list are ignored, and a row with a null
                // scope throws here.
                statusInfo.getScopeAuthMap().put(scopeCode.getDtlCd(), e.getValue().stream().anyMatch(si -> si.getAuthScopCd().equals(scopeCode.getDtlCd())));
            }
            return statusInfo;
        }).collect(Collectors.toList());
        // Only the single merged row per user is masked and returned.
        if (criteria.isMaskPrivateInfo()) VxMaskingUtils.maskTextFields(statusList);
        return statusList;
    }
}
