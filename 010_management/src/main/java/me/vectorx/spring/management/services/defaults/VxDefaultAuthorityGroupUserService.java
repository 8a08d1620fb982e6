/*
 * Maintains which users belong to which authority groups and logs every membership write as
 * history. A change first gets a group history row (work code "U") whose key comes from selectKey,
 * then one user history row per affected user ("I" when added, "D" when removed). Listeners are
 * notified per user, and most paths also log through the authority service before the group-user
 * mapper inserts or deletes rows. The group service is resolved from the application context at
 * call time. updateUserGroups reconciles one user's groups by calling removeUser(authGrpId, usrId)
 * and addOnly.
 */
package me.vectorx.spring.management.services.defaults;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import me.vectorx.spring.core.utils.VxCollectionUtils;
import me.vectorx.spring.core.utils.event.VxEventUtils;
import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;
import me.vectorx.spring.management.mappers.VxAuthorityGroupHistoryMapper;
import me.vectorx.spring.management.mappers.VxAuthorityGroupUserHistoryMapper;
import me.vectorx.spring.management.mappers.VxAuthorityGroupUserMapper;
import me.vectorx.spring.management.models.VxAuthorityGroupEntity;
import me.vectorx.spring.management.models.VxAuthorityGroupHistoryEntity;
import me.vectorx.spring.management.models.VxAuthorityGroupUserEntity;
import me.vectorx.spring.management.models.VxAuthorityGroupUserHistoryEntity;
import me.vectorx.spring.management.models.VxUserEntity;
import me.vectorx.spring.management.services.VxAuthorityGroupService;
import me.vectorx.spring.management.services.VxAuthorityGroupUserService;
import me.vectorx.spring.management.services.VxAuthorityService;
import me.vectorx.spring.management.services.VxUserService;
import me.vectorx.spring.management.services.listeners.VxAuthorityGroupServiceEventListener;

import org.apache.commons.collections4.ListUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.transaction.annotation.Transactional;

/**
 * 권한그룹 사용자 관리를 위한 Service 객체의 표준 구현체 클래스
 *
 */
@Transactional
public class VxDefaultAuthorityGroupUserService implements VxAuthorityGroupUserService {

    /**
     * Injected as a lazy proxy, so the real authority service bean is resolved on first use rather
     * than when this service is created.
     */
    @Lazy
    @Autowired
    private VxAuthorityService authorityService;

    @Autowired
    private VxUserService userService;

    /**
     * Stays null when no listener bean exists (required = false), and is passed unchanged to every
     * notifyAll call below.
     */
    @Autowired(required = false)
    private List<VxAuthorityGroupServiceEventListener> listeners;

    /**
     * @inheritDoc
     */
    @SuppressWarnings("argument.type.incompatible")
    @Override
    public int addOnly(final Integer authGrpId, final List<VxAuthorityGroupUserEntity> authorityGroupUsers) {
        // Looked up from the application context on each call instead of being held in an injected
        // field.
        final VxAuthorityGroupService authorityGroupService = VxApplicationContextProvider.getBean(VxAuthorityGroupService.class);
        final VxAuthorityGroupEntity authorityGroup = authorityGroupService.getAuthorityGroup(authGrpId);
        // One history key per addOnly call, shared by the group history row and every user history
        // row written for this batch.
        final Integer authGrpHistId = VxMapperManager.get(VxAuthorityGroupHistoryMapper.class).selectKey();
        VxMapperManager.get(VxAuthorityGroupHistoryMapper.class).insert(VxAuthorityGroupHistoryEntity.builder()
                .authGrpHistId(authGrpHistId)
                .authGrpId(authGrpId)
                .inpDttm(LocalDateTime.now())
                .workDvCd("U")
                .build());
        // First pass over the new users: for each one, fetch the user, fire an added event and
        // write an "I" history row, all before any membership row is inserted; a null list writes
        // only the group history row.
        if (authorityGroupUsers != null) authorityGroupUsers.stream().forEach(nUser -> {
            VxUserEntity userData = userService.getUser(nUser.getUsrId());
            VxEventUtils.notifyAll(listeners, VxAuthorityGroupServiceEventListener.AuthorityGroupEventArg.whenAdded(authorityGroup, null, userData));
            VxMapperManager.get(VxAuthorityGroupUserHistoryMapper.class).insert(VxAuthorityGroupUserHistoryEntity.builder()
                    .authGrpHistId(authGrpHistId)
                    .authGrpId(authGrpId)
                    .usrId(nUser.getUsrId())
                    .workDvCd("I")
                    .build());
        });
        int actionCnt = 0;
        if (authorityGroupUsers != null) {
            // Second pass stamps authGrpId onto the caller's own entities, so the passed list is
            // modified, and sums the mapper insert counts; three users each inserting one row
            // return 3, and a null list returns 0.
            for (VxAuthorityGroupUserEntity authorityGroupUser : authorityGroupUsers) {
                authorityGroupUser.setAuthGrpId(authGrpId);
                actionCnt += VxMapperManager.get(VxAuthorityGroupUserMapper.class).insert(authorityGroupUser);
                authorityService.addHistoryForGroupUser(authGrpId, authorityGroupUser.getUsrId(), true);
            }
        }
        return actionCnt;
    }

    /**
     * @inheritDoc
     */
    @SuppressWarnings("argument.type.incompatible")
    @Override
    public int removeAndAdd(final Integer authGrpId, final List<VxAuthorityGroupUserEntity> authorityGroupUsers, Integer authGrpHistId) {
        // Current members are read before the delete further down, because the add/remove diff
        // below is computed against this snapshot.
        List<VxAuthorityGroupUserEntity> users = getUsers(authGrpId);
        final VxAuthorityGroupService authorityGroupService = VxApplicationContextProvider.getBean(VxAuthorityGroupService.class);
        final VxAuthorityGroupEntity authorityGroup = authorityGroupService.getAuthorityGroup(authGrpId);
        // A caller-supplied history id groups these user rows under an existing group history row;
        // only when it is null is a new key taken and a "U" row written.
        if (authGrpHistId == null) {
            authGrpHistId = VxMapperManager.get(VxAuthorityGroupHistoryMapper.class).selectKey();
            VxMapperManager.get(VxAuthorityGroupHistoryMapper.class).insert(VxAuthorityGroupHistoryEntity.builder()
                    .authGrpHistId(authGrpHistId)
                    .authGrpId(authGrpId)
                    .inpDttm(LocalDateTime.now())
                    .workDvCd("U")
                    .build());
        }
        // Copied into a final local so the lambdas below can capture it.
        final Integer fnAuthGrpHistId = authGrpHistId;
        // Removed users are current members whose usrId is absent from the new list; a null new
        // list removes every current member. With current {a, b} and new {b, c}, only a gets a
        // removed event and a "D" row.
        users.stream()
                .filter(user -> authorityGroupUsers == null || !authorityGroupUsers.stream().anyMatch(nUser -> nUser.getUsrId().equals(user.getUsrId())))
                .forEach(user -> {
                    VxUserEntity userData = userService.getUser(user.getUsrId());
                    VxEventUtils.notifyAll(listeners, VxAuthorityGroupServiceEventListener.AuthorityGroupEventArg.whenRemoved(authorityGroup, null, userData));
                    VxMapperManager.get(VxAuthorityGroupUserHistoryMapper.class).insert(VxAuthorityGroupUserHistoryEntity.builder()
                            .authGrpHistId(fnAuthGrpHistId)
                            .authGrpId(authGrpId)
                            .usrId(user.getUsrId())
                            .workDvCd("D")
                            .build());
                    authorityService.addHistoryForGroupUser(authGrpId, user.getUsrId(), false);
                });
        // Added users are new entries whose usrId is not among the current members; in the {a, b}
        // to {b, c} example only c gets an added event and an "I" row, and b gets no history.
        if (authorityGroupUsers != null) authorityGroupUsers.stream()
                .filter(nUser -> !users.stream().anyMatch(user -> user.getUsrId().equals(nUser.getUsrId())))
                .forEach(nUser -> {
                    VxUserEntity userData = userService.getUser(nUser.getUsrId());
                    VxEventUtils.notifyAll(listeners, VxAuthorityGroupServiceEventListener.AuthorityGroupEventArg.whenAdded(authorityGroup, null, userData));
                    VxMapperManager.get(VxAuthorityGroupUserHistoryMapper.class).insert(VxAuthorityGroupUserHistoryEntity.builder()
                            .authGrpHistId(fnAuthGrpHistId)
                            .authGrpId(authGrpId)
                            .usrId(nUser.getUsrId())
                            .workDvCd("I")
                            .build());
                    authorityService.addHistoryForGroupUser(authGrpId, nUser.getUsrId(), true);
                });
        int actionCnt = 0;
        // All rows of the group are deleted and the whole new list is re-inserted, so the result
        // counts inserted rows, not net changes: the example returns 2 (b and c) if each insert
        // reports 1, and the delete count is not included.
        VxMapperManager.get(VxAuthorityGroupUserMapper.class).delete(authGrpId);
        if (authorityGroupUsers != null) {
            for (VxAuthorityGroupUserEntity authorityGroupUser : authorityGroupUsers) {
                authorityGroupUser.setAuthGrpId(authGrpId);
                actionCnt += VxMapperManager.get(VxAuthorityGroupUserMapper.class).insert(authorityGroupUser);
            }
        }

        return actionCnt;
    }

    /**
     * @inheritDoc
     */
    @Override
    public List<VxAuthorityGroupUserEntity> getUsers(final Integer authGrpId) {
        // Returns the group's membership rows exactly as the mapper selects them.
        return VxMapperManager.get(VxAuthorityGroupUserMapper.class).select(authGrpId);
    }

    /**
     * @inheritDoc
     */
    @SuppressWarnings("argument.type.incompatible")
    @Override
    public int removeUser(final String usrId) {
        // One timestamp shared by every group history row this call writes.
        final LocalDateTime inpDttm = LocalDateTime.now();
        // Every group the user belongs to; an empty result skips the events and history, and the
        // method returns whatever deleteUser reports.
        final List<VxAuthorityGroupUserEntity> authorityGroupUsers = VxMapperManager.get(VxAuthorityGroupUserMapper.class).selectUser(usrId);
        final VxAuthorityGroupService authorityGroupService = VxApplicationContextProvider.getBean(VxAuthorityGroupService.class);
        // The user is fetched once and a removed event is sent per group, all before any history
        // row is written.
        if (authorityGroupUsers.size() > 0) {
            final VxUserEntity user = userService.getUser(usrId);
            for (VxAuthorityGroupUserEntity groupUser : authorityGroupUsers) {
                final VxAuthorityGroupEntity authorityGroup = authorityGroupService.getAuthorityGroup(groupUser.getAuthGrpId());
                VxEventUtils.notifyAll(listeners, VxAuthorityGroupServiceEventListener.AuthorityGroupEventArg.whenRemoved(authorityGroup, null, user));
            }
        }
        // Each membership gets its own group history row with a new key and one matching "D" user
        // row, so a user in three groups produces three pairs.
        authorityGroupUsers.forEach(authGrpUsr -> {
            final Integer authGrpHistId = VxMapperManager.get(VxAuthorityGroupHistoryMapper.class).selectKey();
            VxMapperManager.get(VxAuthorityGroupHistoryMapper.class).insert(VxAuthorityGroupHistoryEntity.builder()
                    .authGrpHistId(authGrpHistId)
                    .authGrpId(authGrpUsr.getAuthGrpId())
                    .inpDttm(inpDttm)
                    .workDvCd("U")
                    .build());
            VxMapperManager.get(VxAuthorityGroupUserHistoryMapper.class).insert(VxAuthorityGroupUserHistoryEntity.builder()
                    .authGrpHistId(authGrpHistId)
                    .authGrpId(authGrpUsr.getAuthGrpId())
                    .usrId(usrId)
                    .workDvCd("D")
                    .build());
        });
        // The result is the mapper's count of deleted membership rows for this user across all
        // groups.
        return VxMapperManager.get(VxAuthorityGroupUserMapper.class).deleteUser(usrId);
    }

    /**
     * @inheritDoc
     */
    @SuppressWarnings("argument.type.incompatible")
    @Override
    public int removeUser(final Integer authGrpId, final String usrId) {
        final LocalDateTime inpDttm = LocalDateTime.now();
        final VxAuthorityGroupService authorityGroupService = VxApplicationContextProvider.getBean(VxAuthorityGroupService.class);
        final VxAuthorityGroupEntity authorityGroup = authorityGroupService.getAuthorityGroup(authGrpId);
        // Membership is checked by scanning the group's rows for this usrId; if none matches,
        // nothing is written and 0 is returned.
        final List<VxAuthorityGroupUserEntity> authorityGroupUsers = VxMapperManager.get(VxAuthorityGroupUserMapper.class).select(authGrpId);
        for (VxAuthorityGroupUserEntity authorityGroupUser : authorityGroupUsers) {
            // On the first match the event, both history rows and the authority history are
            // written, then the delete count is returned immediately.
            if (authorityGroupUser.getUsrId().equals(usrId)) {
                final VxUserEntity user = userService.getUser(usrId);
                VxEventUtils.notifyAll(listeners, VxAuthorityGroupServiceEventListener.AuthorityGroupEventArg.whenRemoved(authorityGroup, null, user));
                final Integer authGrpHistId = VxMapperManager.get(VxAuthorityGroupHistoryMapper.class).selectKey();
                VxMapperManager.get(VxAuthorityGroupHistoryMapper.class).insert(VxAuthorityGroupHistoryEntity.builder()
                        .authGrpHistId(authGrpHistId)
                        .authGrpId(authGrpId)
                        .inpDttm(inpDttm)
                        .workDvCd("U")
                        .build());
                VxMapperManager.get(VxAuthorityGroupUserHistoryMapper.class).insert(VxAuthorityGroupUserHistoryEntity.builder()
                        .authGrpHistId(authGrpHistId)
                        .authGrpId(authGrpId)
                        .usrId(usrId)
                        .workDvCd("D")
                        .build());
                authorityService.addHistoryForGroupUser(authGrpId, usrId, false);
                // Returns the mapper's delete count for this group and user pair.
                return VxMapperManager.get(VxAuthorityGroupUserMapper.class).deleteGroupUser(authGrpId, usrId);
            }
        }
        return 0;
    }

    /**
     * @inheritDoc
     */
    @Override
    public int updateUserGroups(String usrId, List<Integer> authGrpIds, String addInfVal) {
        // The user's current group ids, in the order the mapper returns them.
        List<VxAuthorityGroupUserEntity> groupList = VxMapperManager.get(VxAuthorityGroupUserMapper.class).selectUser(usrId);
        List<Integer> oldAuthGrpIds = groupList.stream().map(each -> each.getAuthGrpId()).collect(Collectors.toList());
        // isEqualList compares element by element in order, so the same ids in a different order
        // still go on to the subtract steps; an equal list writes nothing.
        if (!ListUtils.isEqualList(oldAuthGrpIds, authGrpIds)) {
            // 삭제할 그룹 아이디
            VxCollectionUtils.subtract(oldAuthGrpIds, authGrpIds).forEach(each -> {
                // Each removed group goes through removeUser, so it gets its own history row,
                // event and authority history.
                this.removeUser(each, usrId);
            });
            // 추가할 그룹 아이디
            VxCollectionUtils.subtract(authGrpIds, oldAuthGrpIds).forEach(each -> {
                // Each added group goes through addOnly with a one-element list, so every added
                // group gets its own "U" history row.
                VxAuthorityGroupUserEntity groupUser = new VxAuthorityGroupUserEntity();
                groupUser.setAuthGrpId(each);
                groupUser.setUsrId(usrId);
                this.addOnly(each, Arrays.asList(groupUser));
            });
        }
        // Returns 1 whether or not any group changed.
        return 1;
    }

}
