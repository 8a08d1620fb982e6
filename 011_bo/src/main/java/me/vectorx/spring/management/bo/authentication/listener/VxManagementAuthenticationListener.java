package me.vectorx.spring.management.bo.authentication.listener;

import java.time.LocalDateTime;

import me.vectorx.spring.core.process.VxProcessInfo;
import me.vectorx.spring.core.process.VxProcessInfoUtils;
import me.vectorx.spring.management.bo.authentication.user.VxManagmentUser;
import me.vectorx.spring.management.models.VxLoginHistoryEntity;
import me.vectorx.spring.management.services.VxLoginHistoryService;
import me.vectorx.spring.management.services.VxUserService;
import me.vectorx.spring.mvc.utils.VxWebUtils;
import me.vectorx.spring.security.authentication.authentication.VxAuthentication;
import me.vectorx.spring.security.authentication.listener.VxAuthenticationListener;
import me.vectorx.spring.security.authentication.processor.VxAuthenticationProcessor;
import me.vectorx.spring.security.authentication.request.token.VxAuthenticationRequestToken;
import me.vectorx.spring.security.authentication.user.VxUser;
import me.vectorx.spring.security.exception.VxSecurityAuthenticationException;
import me.vectorx.spring.security.exception.VxSecurityResponseCodes;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Backoffice 인증 이벤트 Listener
 * <br><br>
 * - 로그인 성공 : 로그인 이력 등록, 사용자 로그인 정보 갱신(실패 횟수 초기화, 최종 로그인 일시) <br>
 * - 로그인 실패 : 사용자가 있는 경우 로그인 이력(응답코드) 등록, 실패 처리(비밀번호 불일치 시 실패 횟수 증가, 초과 시 잠금) <br>
 * - 로그아웃 : 같은 프로세스 ID(procId)의 로그인 이력에 로그아웃 일시 기록 <br>
 * <br>
 * 필드는 인증 Processor 가 구성요소를 autowire 할 때 주입됩니다.
 *
 * @param <S> 인증 요청 토큰
 * @param <R> 인증 정보
 */
public class VxManagementAuthenticationListener<S extends VxAuthenticationRequestToken, R extends VxAuthentication> implements VxAuthenticationListener<S, R> {

    @Autowired
    protected VxUserService userService;

    @Autowired
    protected VxLoginHistoryService loginHistoryService;

    @Override
    public void onAuthenticateSuccess(VxAuthenticationProcessor<S, R> processor, S authenticationToken, R authentication, String resCode) {
        VxLoginHistoryEntity history = createLoginHistory(authentication.getName(), authentication.getUser(), resCode);
        history.setSysCd(authentication.getAuthSystemCode());
        history.setProcId(authentication.getProcessId());
        loginHistoryService.addLoginHistory(history);

        // 로그인 실패 횟수 초기화 및 최종 로그인 일시 갱신
        userService.updateOnLogin(true, authentication.getName(), false);
    }

    @Override
    public void onAuthenticateFailure(VxAuthenticationProcessor<S, R> processor, S authenticationToken, Exception e, String resCode) {
        // 사용자를 찾은 실패만 기록 (존재하지 않는 아이디는 기록하지 않음)
        if (!(e instanceof VxSecurityAuthenticationException)
                || ((VxSecurityAuthenticationException) e).getAuthenticationFailureData() == null
                || ((VxSecurityAuthenticationException) e).getAuthenticationFailureData().getUser() == null) {
            return;
        }
        VxUser user = ((VxSecurityAuthenticationException) e).getAuthenticationFailureData().getUser();

        VxLoginHistoryEntity history = createLoginHistory(user.getUserKey(), user, resCode);
        VxProcessInfo processInfo = VxProcessInfoUtils.currentProcessInfo();
        if (processInfo != null) {
            history.setSysCd(processInfo.getSystemCode());
            history.setProcId(processInfo.getSessionProcessId());
        }
        loginHistoryService.addLoginHistory(history);

        // 비밀번호 불일치인 경우에만 실패 횟수 증가 (최대 실패 횟수 초과 시 잠금)
        userService.updateOnLogin(false, user.getUserKey(), VxSecurityResponseCodes.NOT_MATCH_PASSWORD.getCode().equals(resCode));
    }

    @Override
    public void onUnauthenticateSuccess(VxAuthenticationProcessor<S, R> processor, R authentication, String resCode) {
        if (authentication == null || authentication.getName() == null) {
            return;
        }
        updateLogout(authentication.getProcessId(), authentication.getName());
    }

    @Override
    public void onAutomaticUnauthenticated(VxAuthenticationProcessor<S, R> processor, String procId, String userName, String clientIp) {
        updateLogout(procId, userName);
    }

    /**
     * 로그인 이력 생성 (키, 사용자, 접속 IP, 로그인 일시, 응답코드, 요청 ID)
     */
    protected VxLoginHistoryEntity createLoginHistory(String usrId, VxUser user, String resCode) {
        VxLoginHistoryEntity history = new VxLoginHistoryEntity();
        history.setLoginHistId(loginHistoryService.getKey());
        history.setUsrId(usrId);
        history.setUsrKey(usrId);
        if (user instanceof VxManagmentUser) {
            history.setUsrNm(((VxManagmentUser) user).getDisplayName());
            history.setDeptNm(((VxManagmentUser) user).getDeptNm());
        }
        history.setAccIp(VxWebUtils.getCurrentRequest() != null ? VxWebUtils.getClientIp() : null);
        history.setLoginDttm(LocalDateTime.now());
        history.setResCdVal(resCode);
        history.setReqId(VxProcessInfoUtils.getCurrentRequestId());
        return history;
    }

    /**
     * 로그아웃 일시 기록 (procId, usrId 기준)
     */
    protected void updateLogout(String procId, String usrId) {
        if (procId == null) {
            return;
        }
        VxLoginHistoryEntity history = new VxLoginHistoryEntity();
        history.setProcId(procId);
        history.setUsrId(usrId);
        history.setLogotDttm(LocalDateTime.now());
        loginHistoryService.updateLoginHistory(history);
    }
}
