package me.vectorx.spring.core.utils;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;

import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

@Slf4j
@UtilityClass
public class VxNetUtils {

    /**
     * Address of this host, or 127.0.0.1 when it cannot be found.
     */
    public static String getLocalIp() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            log.warn(e.getMessage());
            return "127.0.0.1";
        }
    }

    /**
     * True for loopback and private (site local) addresses: 127/8, 10/8, 172.16/12, 192.168/16, ::1.
     */
    public static boolean isLocalAreaIp(String ip) {
        InetAddress address = toAddress(ip);
        return address != null && (address.isLoopbackAddress() || address.isSiteLocalAddress());
    }

    /**
     * Whether ip matches the pattern: an exact address, an IPv4 address with '*' octets
     * (192.168.0.*) or a CIDR block (10.0.0.0/8).
     */
    public static boolean checkIPMatching(String pattern, String ip) {
        if (StringUtils.isBlank(pattern) || StringUtils.isBlank(ip)) {
            return false;
        }
        pattern = pattern.trim();
        ip = ip.trim();
        if (pattern.contains("/")) {
            InetAddress network = toAddress(StringUtils.substringBefore(pattern, "/"));
            InetAddress address = toAddress(ip);
            if (network == null || address == null
                    || network.getAddress().length != address.getAddress().length) {
                return false;
            }
            int bits = network.getAddress().length * 8;
            int prefix = Integer.parseInt(StringUtils.substringAfter(pattern, "/").trim());
            BigInteger mask = BigInteger.ONE.shiftLeft(bits).subtract(BigInteger.ONE)
                    .shiftRight(prefix).xor(BigInteger.ONE.shiftLeft(bits).subtract(BigInteger.ONE));
            return new BigInteger(1, network.getAddress()).and(mask)
                    .equals(new BigInteger(1, address.getAddress()).and(mask));
        }
        if (pattern.contains("*")) {
            String[] patternParts = pattern.split("\\.");
            String[] ipParts = ip.split("\\.");
            if (patternParts.length != ipParts.length) {
                return false;
            }
            for (int i = 0; i < patternParts.length; i++) {
                if (!"*".equals(patternParts[i]) && !patternParts[i].equals(ipParts[i])) {
                    return false;
                }
            }
            return true;
        }
        InetAddress patternAddress = toAddress(pattern);
        InetAddress address = toAddress(ip);
        return patternAddress != null && patternAddress.equals(address);
    }

    /**
     * Only literal addresses are parsed; host names give null (no DNS lookup).
     */
    private static InetAddress toAddress(String ip) {
        if (StringUtils.isBlank(ip) || !ip.trim().matches("[0-9a-fA-F:.]+")) {
            return null;
        }
        try {
            return InetAddress.getByName(ip.trim());
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
