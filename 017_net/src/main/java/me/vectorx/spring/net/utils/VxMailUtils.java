/*
 * Turns a string into an InternetAddress, accepting either a bare address or the "Name <address>"
 * form with the name encoded as UTF-8.
 */
package me.vectorx.spring.net.utils;

import java.io.UnsupportedEncodingException;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import lombok.experimental.UtilityClass;

import org.apache.commons.lang3.StringUtils;

@UtilityClass
public class VxMailUtils {

  public InternetAddress parseAddress(String address)
      throws AddressException, UnsupportedEncodingException {

    if (StringUtils.isEmpty(address)) {
      return new InternetAddress(address);
    }

    address = address.trim();
    if (!StringUtils.endsWith(address, ">")) {
      return new InternetAddress(address);
    }

    int mailStartIndex = address.indexOf("<");
    if (mailStartIndex < 0) {
      return new InternetAddress(address);
    }

    // "Personal Name <mail@host>": the address sits between the angle brackets
    String mailAddress = address.substring(mailStartIndex + 1, address.length() - 1).trim();
    String personal = address.substring(0, mailStartIndex).trim();

    return new InternetAddress(mailAddress, personal, "UTF-8");
  }
}
