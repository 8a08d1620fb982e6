package me.vectorx.spring.autoconfigure.security.duplication.polling;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.core.utils.VxEncAesUtils;
import me.vectorx.spring.core.utils.VxJsonUtils;
import me.vectorx.spring.mvc.utils.VxWebUtils;
import me.vectorx.spring.security.connection.VxConnectionInfo;

import org.apache.commons.lang3.StringUtils;

@SuperBuilder
@Data
@NoArgsConstructor
@AllArgsConstructor
public class AuthenticationPollingClientInfo implements VxConnectionInfo {

    private static final long serialVersionUID = -3880782676191724095L;
    /**
     * 클라이언트 IP 주소를 나타내는 키의 이름을 정의합니다.
     * <p>이 키는 클라이언트의 IP 주소를 서버로 전달하거나, 클라이언트 정보를 조작할 때 사용됩니다.</p>
     */
    public static final String CLIENT_IP_ATTRIBUTES_NAME = "ClientIp";

    /**
     * 클라이언트 프로세스 ID를 나타내는 키의 이름을 정의합니다.
     * <p>이 키는 현재 프로세스의 ID 값을 클라이언트로 전달하거나, 클라이언트 요청을 식별하는 데 사용됩니다.</p>
     */
    public static final String PROC_ID_ATTRIBUTES_NAME = "ProcId";

    /**
     * 사용자 키를 나타내는 키의 이름을 정의합니다.
     * <p>이 키는 사용자의 고유 키 값을 저장하거나, 세션에서 사용자 관련 데이터를 조회할 때 사용됩니다.</p>
     */
    public static final String USER_KEY_ATTRIBUTES_NAME = "UserKey";

    /**
     * 중복 확인 키를 나타내는 키의 이름을 정의합니다.
     * <p>이 키는 세션 또는 사용자 요청에서 중복 처리가 필요할 때, 중복 여부를 확인하는 데 사용됩니다.</p>
     */
    public static final String DUPLICATION_KEY_ATTRIBUTES_NAME = "DuplicationKey";

    /**
     * RefreshToken를 나타내는 키의 이름을 정의합니다.
     * <p>이 키는 세션 또는 사용자 요청에서 토큰을 재사용하여 새로운 액세스 토큰을 발급하는 데 사용됩니다.</p>
     */
    public static final String REFRESH_TOKEN_ATTRIBUTES_NAME = "RefreshToken";

    private String clientIp;
    private String userKey;
    private String duplicationKey;
    private String procId;
    private String refreshToken;
    private AtomicInteger checkNumber;
    private boolean duplicated;
    private boolean expired;

    public static AuthenticationPollingClientInfo from(String encryptedString, String secretKey) {
        try {
            Map<String, Object> paramMap =
                    VxJsonUtils.deserialize(VxEncAesUtils.decryptForClient(encryptedString, secretKey));
            AuthenticationPollingClientInfo clientInfo = new AuthenticationPollingClientInfo();
            clientInfo.setClientIp(VxWebUtils.getClientIp());
            clientInfo.setProcId((String) paramMap.get(PROC_ID_ATTRIBUTES_NAME));
            clientInfo.setUserKey((String) paramMap.get(USER_KEY_ATTRIBUTES_NAME));
            clientInfo.setRefreshToken((String) paramMap.get(REFRESH_TOKEN_ATTRIBUTES_NAME));
            clientInfo.setDuplicationKey((String) paramMap.get(DUPLICATION_KEY_ATTRIBUTES_NAME));
            clientInfo.setCheckNumber(new AtomicInteger());
            if (StringUtils.isEmpty(clientInfo.getDuplicationKey())) {
                clientInfo.setDuplicationKey(clientInfo.getUserKey());
            }
            return clientInfo;
        } catch (IOException e) {
            return null;
        }
    }

}
