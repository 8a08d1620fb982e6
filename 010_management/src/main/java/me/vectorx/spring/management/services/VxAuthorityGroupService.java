package me.vectorx.spring.management.services;

import java.util.ArrayList;
import java.util.List;

import me.vectorx.spring.management.models.VxAuthorityGroupEntity;
import me.vectorx.spring.management.services.base.VxManagementService;

/**
 * AuthorityGroup 서비스
 * <p>
 * <p>
 * 권한 그룹 정보를 처리하기 위한 서비스 인터페이스입니다.
 * </p>
 *
 * <br>
 * <p>
 * 다음과 같이 사용할 수 있습니다.
 *
 * <pre>
 * &#64;Autowired
 * VxAuthorityGroupService service;
 *
 * public void authorityGroupTest() {
 *     final List<VxAuthorityGroupEntity> authorityGroups = service.getAuthorityGroups(VxAuthorityGroupEntity.Criteria.builder().build());
 *     ...
 * }
 * </pre>
 * </p>
 *
 */
public interface VxAuthorityGroupService extends VxManagementService {
    List<VxAuthorityGroupEntity> getAuthorityGroups(final VxAuthorityGroupEntity.Criteria criteria);

    VxAuthorityGroupEntity getAuthorityGroup(final Integer authGrpId);

    List<VxAuthorityGroupEntity> getAvailableGroupsOfUser(final String usrId);

    /**
     * Implementations that do not override this get a new, empty, mutable list on every call, so
     * no group is ever requestable. A caller may add to the list without affecting other calls.
     */
    default List<VxAuthorityGroupEntity> getRequestableGroupsOfUser(final String sysCd, final String usrId) {
        return new ArrayList<>();
    }

    VxAuthorityGroupEntity addAuthorityGroup(final VxAuthorityGroupEntity authorityGroup);

    VxAuthorityGroupEntity updateAuthorityGroup(final VxAuthorityGroupEntity authorityGroup);

    /**
     * Removal takes the whole entity, while lookup by getAuthorityGroup takes only the Integer id.
     */
    VxAuthorityGroupEntity removeAuthorityGroup(final VxAuthorityGroupEntity authorityGroup);

    /**
     * This returns void and takes a primitive int, so a null id cannot be passed.
     */
    void childGroupCheck(final int mnuAuthGrpId);
}
