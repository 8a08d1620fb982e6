package me.vectorx.spring.net.mail;

import java.util.List;

import javax.mail.Message;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.core.io.Resource;

/**
 * One mail for VxMailSender: the session key picks the vx.net.mails.&lt;key&gt; session.
 */
@Data
public class VxMailData {
  private String sessionKey;
  /**
   * "mail@host" or "Personal Name &lt;mail@host&gt;".
   */
  private String from;
  private String subject;
  private String subjectCharset = "UTF-8";
  private String content;
  private String contentType = "text/plain; charset=UTF-8";
  /**
   * Attachments; each must resolve to a file.
   */
  private List<Resource> resources;
  private List<EmailReceiver> receivers;

  @Data
  @NoArgsConstructor
  @AllArgsConstructor
  public static class EmailReceiver {
    /**
     * TO, CC or BCC.
     */
    private Message.RecipientType type;
    private String address;
  }
}
