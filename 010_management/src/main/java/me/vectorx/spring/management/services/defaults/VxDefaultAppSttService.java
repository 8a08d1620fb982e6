package me.vectorx.spring.management.services.defaults;

import java.util.List;
import java.util.stream.Collectors;

import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;
import me.vectorx.spring.management.exception.VxManagementResponseCodes;
import me.vectorx.spring.management.mappers.VxAppSttMapper;
import me.vectorx.spring.management.mappers.VxAppSttMnuMapper;
import me.vectorx.spring.management.models.VxAppSttEntity;
import me.vectorx.spring.management.models.VxAppSttMnuEntity;
import me.vectorx.spring.management.services.VxAppSttService;

/**
 * <h1>VxDefaultAppSttService</h1>
 * <p>
 * <pre>
 *  VxAppSttService 의 기본구현 클래스
 *  (매퍼는 가변매퍼 매니저를 통해 호출한다)
 * </pre>
 *
 */
public class VxDefaultAppSttService implements VxAppSttService {

    /**
     * <p>애플리케이션설정 리스트 발급</p>
     * <pre>
     *     1. 가변매퍼 매니저 이용 애플리케이션설정매퍼 호출
     * </pre>
     *
     * @param criteria
     * @return
     */
    @Override
    public List<VxAppSttEntity> getAppStts(VxAppSttEntity.Criteria criteria) {
        return VxMapperManager.get(VxAppSttMapper.class).select(criteria);
    }

    /**
     * <p>애플리케이션설정 단건 조회</p>
     * <pre>
     *     1. 가변매퍼 매니저 이용 애플리케이션설정매퍼 호출
     *     2. 가변매퍼 매니저 이용 애플리케이션설정메뉴매퍼 호출
     * </pre>
     *
     * @param appSttId
     * @return
     */
    @Override
    public VxAppSttEntity getAppStt(Integer appSttId) {
        // 1. 가변매퍼 매니저 이용 애플리케이션설정매퍼 호출
        VxAppSttEntity.Criteria criteria = new VxAppSttEntity.Criteria();
        criteria.setAppSttId(appSttId);
        // Only the first matching row is kept; an empty result returns null, which update and
        // remove turn into CANNOT_FOUND_RECORD.
        List<VxAppSttEntity> appStts = VxMapperManager.get(VxAppSttMapper.class).select(criteria);
        VxAppSttEntity appStt = appStts.size() > 0 ? appStts.get(0) : null;
        // 2. 가변매퍼 매니저 이용 애플리케이션설정메뉴매퍼 호출
        List<VxAppSttMnuEntity> appSttMnus = VxMapperManager.get(VxAppSttMnuMapper.class).select(VxAppSttMnuEntity.Criteria.builder().build());
        // All menu rows are read with an empty criteria, then filtered in memory by appSttId; a
        // setting without menus gets an empty list.
        if (appStt != null) {
            appStt.setMenus(appSttMnus.stream().filter(menu -> appStt.getAppSttId().equals(menu.getAppSttId())).collect(Collectors.toList()));
        }
        return appStt;
    }

    /**
     * <p>애플리케이션설정 등록</p>
     * <pre>
     *     1. 가변매퍼 매니저 이용 애플리케이션설정매퍼 호출 - 키 발급
     *     2. 가변매퍼 매니저 이용 애플리케이션설정매퍼 호출 - 등록
     *     3. 가변매퍼 매니저 이용 애플리케이션설정메뉴매퍼 호출 - 삭제
     *     4. 가변매퍼 매니저 이용 애플리케이션설정메뉴매퍼 호출 - 등록
     * </pre>
     *
     * @param appStt
     * @return
     */
    @Override
    public VxAppSttEntity addAppStt(VxAppSttEntity appStt) {
        // 1. 가변매퍼 매니저 이용 애플리케이션설정매퍼 호출 - 키 발급
        int appSttId = VxMapperManager.get(VxAppSttMapper.class).selectKey();
        // The key comes from the mapper before the insert, so any appSttId the caller set is
        // overwritten.
        appStt.setAppSttId(appSttId);
        // 2. 가변매퍼 매니저 이용 애플리케이션설정매퍼 호출 - 등록
        int addAppStt = VxMapperManager.get(VxAppSttMapper.class).insert(appStt);
        // Zero affected rows means nothing was saved; the exception is thrown before any menu rows
        // are touched.
        if (addAppStt < 1) {
            throw VxManagementResponseCodes.CANNOT_SAVE_RECORD.exception();
        }
        // 3. 가변매퍼 매니저 이용 애플리케이션설정메뉴매퍼 호출 - 삭제
        VxMapperManager.get(VxAppSttMnuMapper.class).deleteAll(appStt.getAppSttId());
        // 4. 가변매퍼 매니저 이용 애플리케이션설정메뉴매퍼 호출 - 등록 (메뉴에 발급된 id 를 넣는다)
        appStt.getMenus().forEach(menu -> {
            menu.setAppSttId(appStt.getAppSttId());
            VxMapperManager.get(VxAppSttMnuMapper.class).insert(menu);
        });
        // getMenus() must not be null; the returned entity carries the issued id.
        return appStt;
    }

    /**
     * <p>애플리케이션설정 수정</p>
     * <pre>
     *     1. 애플리케이션설정 단건 조회
     *     2. 가변매퍼 매니저 이용 애플리케이션설정매퍼 호출 - 수정
     *     3. 가변매퍼 매니저 이용 애플리케이션설정메뉴매퍼 호출 - 삭제
     *     4. 가변매퍼 매니저 이용 애플리케이션설정메뉴매퍼 호출 - 등록
     * </pre>
     *
     * @param appStt
     * @return
     */
    @Override
    public VxAppSttEntity updateAppStt(VxAppSttEntity appStt) {
        // 1. 애플리케이션설정 단건 조회
        VxAppSttEntity before = getAppStt(appStt.getAppSttId());
        // Checking existence first reports a missing id as CANNOT_FOUND_RECORD rather than a
        // zero-row update.
        if (before == null) {
            throw VxManagementResponseCodes.CANNOT_FOUND_RECORD.exception();
        }
        // 2. 가변매퍼 매니저 이용 애플리케이션설정매퍼 호출 - 수정
        int updateAppStt = VxMapperManager.get(VxAppSttMapper.class).update(appStt);
        if (updateAppStt < 1) {
            throw VxManagementResponseCodes.CANNOT_SAVE_RECORD.exception();
        }
        // 3. 가변매퍼 매니저 이용 애플리케이션설정메뉴매퍼 호출 - 삭제
        VxMapperManager.get(VxAppSttMnuMapper.class).deleteAll(appStt.getAppSttId());
        // 4. 가변매퍼 매니저 이용 애플리케이션설정메뉴매퍼 호출 - 등록
        appStt.getMenus().forEach(menu -> {
            menu.setAppSttId(appStt.getAppSttId());
            VxMapperManager.get(VxAppSttMnuMapper.class).insert(menu);
        });

        // Menus are fully replaced: every row for this id is deleted, then each menu in appStt is
        // inserted under this id.
        return appStt;
    }

    /**
     * <p>애플리케이션설정 삭제</p>
     * <pre>
     *     1. 애플리케이션설정 단건 조회
     *     2. 가변매퍼 매니저 애플리케이션설정메뉴매퍼 호출 - 삭제
     *     3. 가변매퍼 매니저 애플리케이션설정매퍼 호출 - 삭제
     * </pre>
     *
     * @param appSttId
     * @return
     */
    @Override
    public VxAppSttEntity removeAppStt(Integer appSttId) {
        // 1. 애플리케이션설정 단건 조회
        VxAppSttEntity before = getAppStt(appSttId);
        // A missing id fails here before any menu rows are deleted.
        if (before == null) {
            throw VxManagementResponseCodes.CANNOT_FOUND_RECORD.exception();
        }
        // 2. 가변매퍼 매니저 애플리케이션설정메뉴매퍼 호출 - 삭제
        VxMapperManager.get(VxAppSttMnuMapper.class).deleteAll(appSttId);
        // 3. 가변매퍼 매니저 애플리케이션설정매퍼 호출 - 삭제
        int result = VxMapperManager.get(VxAppSttMapper.class).delete(appSttId);
        // Menu rows are deleted before the setting row, so the menus are already gone by the time
        // this count is checked.
        if (result < 1) {
            throw VxManagementResponseCodes.CANNOT_DELETE_RECORD.exception();
        }
        // Returns the state read before deletion, menus included.
        return before;
    }

    /**
     * <p>애플리케이션설정API 및 애플리케이션설정권한YN 조회</p>
     * <pre>
     *     1. 가변매퍼 매니저 애플리케이션설정매퍼 호출 - 애플리케이션설정API 및 애플리케이션설정권한YN 조회
     * </pre>
     *
     * @param appStt
     * @return
     */
    @Override
    public VxAppSttEntity getAppPmSttApi(VxAppSttEntity appStt) {
        return VxMapperManager.get(VxAppSttMapper.class).selectPmYnApi(appStt);

    }
}
