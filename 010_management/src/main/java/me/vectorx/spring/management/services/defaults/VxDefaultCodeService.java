/*
 * Creates, reads, updates and removes common codes through VxCodeMapper, with the class running
 * inside Spring transactions. Codes are keyed by group code and detail code; a detail code of "*"
 * stands for the group itself. Each write ends by reloading its group in the common-code cache, so
 * name lookups in other services see the change without a restart.
 */
package me.vectorx.spring.management.services.defaults;

import java.util.List;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;
import me.vectorx.spring.management.data.mapper.VxCommonCodeDataMapper;
import me.vectorx.spring.management.exception.VxManagementResponseCodes;
import me.vectorx.spring.management.mappers.VxCodeMapper;
import me.vectorx.spring.management.models.VxCodeEntity;
import me.vectorx.spring.management.services.VxCodeService;

import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

@Transactional
public class VxDefaultCodeService implements VxCodeService {

    @Override
    public List<VxCodeEntity> getCodeGroups(String grpCd, String grpNm) {
        return VxMapperManager.get(VxCodeMapper.class).selectCodeGroupList(grpCd, grpNm);
    }

    @Override
    public List<VxCodeEntity> getCodeGroupsByTable(String grpCd, String grpNm) {
        return VxMapperManager.get(VxCodeMapper.class).selectCodeGroupListByTable(grpCd, grpNm);
    }

    @Override
    public List<VxCodeEntity> getCodeGroupDepth(String uprGrpCd, String uprDtlCd) {
        return VxMapperManager.get(VxCodeMapper.class).selectCodeGroupDepth(uprGrpCd, uprDtlCd);
    }

    @Override
    public List<VxCodeEntity> getCodes(VxCodeEntity.Criteria in) {
        return VxMapperManager.get(VxCodeMapper.class).select(in);
    }

    @Override
    public List<VxCodeEntity> getCodes(String... grpCds) {
        // The varargs become the grpCds criterion, so codes from several groups come back from one
        // query.
        return VxMapperManager.get(VxCodeMapper.class).select(VxCodeEntity.Criteria.builder().grpCds(grpCds).build());
    }

    @Override
    public VxCodeEntity getCode(String grpCd, String dtlCd) {
        List<VxCodeEntity> codes = VxMapperManager.get(VxCodeMapper.class).select(VxCodeEntity.Criteria.builder().grpCd(grpCd).dtlCd(dtlCd).build());
        // Returns the first match or null. addCode relies on this null to decide that no duplicate
        // exists.
        return codes.size() > 0 ? codes.get(0) : null;
    }

    @Override
    public int addCode(VxCodeEntity code) {
        // Assert.hasLength throws IllegalArgumentException when a required value is null or empty,
        // before any query is run.
        Assert.hasLength(code.getGrpCd(), "그룹코드(grpCd)는 필수입니다.");
        Assert.hasLength(code.getDtlCd(), "상세코드(dtlCd)는 필수입니다.");
        Assert.hasLength(code.getCdNm(), "코드명(cdNm)은 필수입니다.");

        // The same group and detail code pair may exist only once; a match ends the call with
        // ALREADY_HAS_RECORD.
        VxCodeEntity foundCode = getCode(code.getGrpCd(), code.getDtlCd());
        if (foundCode != null) {
            throw VxManagementResponseCodes.ALREADY_HAS_RECORD.exception();
        }

        if (code.getDtlCd() != null) {
            // cdLen is derived from the detail code, so "A01" is stored with length 3.
            code.setCdLen(code.getDtlCd().length());
        }

        int result = VxMapperManager.get(VxCodeMapper.class).insert(code);
        // The cache reload comes after the insert, so it reads the new row. The insert count is
        // returned whether or not it is zero.
        reloadCodeGroup(code.getGrpCd());
        return result;
    }

    @Override
    public int updateCode(VxCodeEntity code) {
        Assert.hasLength(code.getGrpCd(), "그룹코드(grpCd)는 필수입니다.");
        Assert.hasLength(code.getDtlCd(), "상세코드(dtlCd)는 필수입니다.");
        Assert.hasLength(code.getCdNm(), "코드명(cdNm)은 필수입니다.");

        if (code.getDtlCd() != null) {
            code.setCdLen(code.getDtlCd().length());
        }

        // There is no existence check on update, so updating a missing code returns the mapper's
        // count without an error.
        int result = VxMapperManager.get(VxCodeMapper.class).update(code);
        reloadCodeGroup(code.getGrpCd());
        return result;
    }

    @Override
    public int removeCode(String grpCd, String dtlCd) {
        Assert.hasLength(grpCd, "그룹코드(grpCd)는 필수입니다.");
        Assert.hasLength(dtlCd, "상세코드(dtlCd)는 필수입니다.");

        if (dtlCd.equals("*")) {
            VxCodeEntity.Criteria criteria = new VxCodeEntity.Criteria();
            criteria.setGrpCds(new String[]{grpCd});
            // Removing a group entry ("*") is refused while the code query still finds codes in
            // that group.
            if (getCodes(criteria).size() > 0) throw VxManagementResponseCodes.CANNOT_DELETE_COMMON_CODE.exception();

        } else {
            // Removing a single code is refused while getCodeGroupDepth finds codes that name it
            // as their upper group and detail code.
            if (getCodeGroupDepth(grpCd, dtlCd).size() > 0) throw VxManagementResponseCodes.CANNOT_DELETE_COMMON_CODE.exception();
        }

        int result = VxMapperManager.get(VxCodeMapper.class).delete(grpCd, dtlCd);
        // The group is reloaded even when nothing was deleted.
        reloadCodeGroup(grpCd);
        return result;
    }

    /**
     * 바뀐 그룹의 코드를 공통코드 캐시(VxCommonCodeDataMapper)에 다시 읽는다.
     */
    private void reloadCodeGroup(String grpCd) {
        // When this lookup returns null, the reload is skipped and the write itself still stands.
        VxCommonCodeDataMapper commonCodeDataMapper = VxApplicationContextProvider.getBeanSafety(VxCommonCodeDataMapper.class);
        if (commonCodeDataMapper != null) {
            commonCodeDataMapper.loadPartial(grpCd);
        }
    }
}
