package me.vectorx.spring.batch.common;

import java.net.InetAddress;
import java.net.UnknownHostException;

import lombok.experimental.UtilityClass;

/**
 * 이 서버(호스트)의 이름과 IP. 조회에 실패하면 localhost / 127.0.0.1 을 돌려준다.
 */
@UtilityClass
public class VxNetworkUtils {

    public static String getHostname() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return "localhost";
        }
    }

    /**
     * 감사(audit) 컬럼에 남길 이 서버의 IP
     */
    public static String getUsrIp() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            return "127.0.0.1";
        }
    }
}
