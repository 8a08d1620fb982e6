package me.vectorx.spring.management.bo.authentication.user;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDateTime;
import java.util.Collection;

import lombok.Data;
import lombok.EqualsAndHashCode;

import me.vectorx.spring.security.authentication.user.VxUser;

import org.springframework.security.core.GrantedAuthority;

/**
 * 사용자 상세 정보 DTO
 * 
 * 인증된 사용자의 상태 정보를 담은 DTO 입니다.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class VxManagmentUser extends VxUser {
    /**
     * `Serializable` 식별자
     */
    private static final long serialVersionUID = 1L;

    /**
     * 개인정보 조회 권한 여부
     * 
     * <pre>
     * useDvCd - 이용구분코드
     * de - 10        개인정보 조회
     * </pre>
     */
    private boolean isPrivacyInfoManager = false;

    /**
     * 부서 코드
     */
    private String deptCd;

    /**
     * 부서명
     */
    private String deptNm;

    /**
     * 비밀번호 최종변경 일시
     */
    private LocalDateTime pwdLstUpdDttm;

    /**
     * 표시 이름
     */
    private String displayName;

    /**
     * 사용자 ID
     */
    private String userId;

    /**
     * 로그인 실패 카운트
     */
    private Integer loginFailCnt;

    /**
     * 초기화된 비밀번호를 가진 사용자 여부 - true가 초기화 비밀번호 상태
     */
    private boolean resetPassword;


    /**
     * 생성자
     * 
     * <pre>
     * "username"            - 사용자이름(아이디)
     * "password"            - 비밀번호
     * "enabled"            - 계정 사용 여부
     * "accountNonExpired"  - 계정 만료 여부
     * "credentialsNonExpired" - 비밀번호 만료 여부
     * "accountNonLocked"    - 계정 잠김 여부
     * "authorities"      - 권한 그룹(역할정보)
     * </pre>
     * 
     * 
     * @param username              사용자명
     * @param password              비밀번호
     * @param enabled               활성화 여부
     * @param accountNonExpired     계정 만료 여부
     * @param credentialsNonExpired 계정 정보 만료 여부
     * @param accountNonLocked      계정 잠금 여부
     * @param authorities           권한(롤) 리스트
     */
    @JsonCreator(mode = JsonCreator.Mode.PROPERTIES)
    public VxManagmentUser(@JsonProperty("username") String username, @JsonProperty("password") String password, @JsonProperty("enabled") boolean enabled, @JsonProperty("accountNonExpired") boolean accountNonExpired, @JsonProperty("credentialsNonExpired") boolean credentialsNonExpired,
            @JsonProperty("accountNonLocked") boolean accountNonLocked, @JsonProperty("authorities") Collection<? extends GrantedAuthority> authorities) {
        // Jackson rebuilds cached users through this constructor using the listed property names.
        // The extra fields are restored through the Lombok setters, and unknown JSON fields are
        // ignored. The boolean isPrivacyInfoManager gets
        // setPrivacyInfoManager/isPrivacyInfoManager from Lombok, so its JSON name is
        // "privacyInfoManager". Renaming any field changes the JSON shape of already cached users.
        super(username, password, enabled, accountNonExpired, credentialsNonExpired, accountNonLocked, authorities);
    }
}
