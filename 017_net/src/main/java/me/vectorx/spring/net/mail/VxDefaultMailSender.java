/*
 * Sends multipart email through JavaMail sessions built once from configuration, one per named
 * entry in the VxNetProperties mails map. The constructor fills the session map; send picks a
 * session by the data's session key, builds a MimeMessage with sender, recipients, subject, a body
 * part and one attachment part per resource, and hands it to Transport with credentials read from
 * that session's own properties. A missing session, missing receivers, and mail or encoding
 * failures all surface as CANNOT_SEND_MAIL; a resource that cannot be opened as a file surfaces as
 * CANNOT_SEND_FILE_MAIL.
 */
package me.vectorx.spring.net.mail;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.net.exception.VxNetResponseCodes;
import me.vectorx.spring.net.properties.VxNetProperties;
import me.vectorx.spring.net.utils.VxMailUtils;

import org.apache.commons.collections4.map.HashedMap;
import org.springframework.core.io.Resource;

@Slf4j
public class VxDefaultMailSender implements VxMailSender {

  /**
   * One session per configuration key, filled only in the constructor and only read afterwards.
   */
  private Map<String, Session> sessions = new HashedMap<>();

  public VxDefaultMailSender(VxNetProperties properties) {
    properties.getMails().forEach((key, prop) -> {
      // Session.getInstance builds a separate session for each key, so each key keeps its own host
      // and auth settings.
      sessions.put(key, Session.getInstance(prop));
    });
  }

  private Session getSession(String key) {
    return sessions.get(key);
  }

  @Override
  public void send(VxMailData data) {

    Session session = getSession(data.getSessionKey());
    if (session == null) {
      throw VxNetResponseCodes.CANNOT_SEND_MAIL.exception();
    }

    try {
      MimeMessage message = new MimeMessage(session);

      if (data.getFrom() != null) {
        message.setFrom(VxMailUtils.parseAddress(data.getFrom()));
      }

      // Receivers must be non-null; an empty list passes this check and adds no recipient.
      if (data.getReceivers() == null) {
        throw VxNetResponseCodes.CANNOT_SEND_MAIL.exception();
      }

      for (VxMailData.EmailReceiver receiver : data.getReceivers()) {
        message.addRecipient(receiver.getType(), VxMailUtils.parseAddress(receiver.getAddress()));
      }

      message.setSubject(data.getSubject(), data.getSubjectCharset());

      // The text body goes in first as its own part, so attachments added by setDataSource follow
      // it.
      MimeMultipart multipart = new MimeMultipart();
      MimeBodyPart bodyPart = new MimeBodyPart();
      bodyPart.setContent(data.getContent(), data.getContentType());
      multipart.addBodyPart(bodyPart);
      setDataSource(multipart, data.getResources());

      message.setContent(multipart);

      // Credentials are plain entries in the same Properties that built the session, so they are
      // configured per key next to the host settings.
      String username = session.getProperty("mail.auth.username");
      String password = session.getProperty("mail.auth.password");

      Transport.send(message, username, password);
    } catch (MessagingException | UnsupportedEncodingException ex) {
      log.warn(ex.getMessage(), ex);
      throw VxNetResponseCodes.CANNOT_SEND_MAIL.exception();
    }

  }

  /**
   * 发送文件的源
   *
   * @param multipart 邮件体
   * @param resources 文件资源
   */
  private void setDataSource(Multipart multipart, List<Resource> resources) {
    if (resources == null) {
      return;
    }

    for (Resource res : resources) {
      try {
        // getFile needs a resource that resolves to a file on disk; one that does not throws
        // IOException and ends as CANNOT_SEND_FILE_MAIL.
        DataSource dataSource = new FileDataSource(res.getFile());
        DataHandler dataHandler = new DataHandler(dataSource);
        MimeBodyPart bodyPart = new MimeBodyPart();
        // The attachment name shown to the recipient comes from the resource's file name.
        bodyPart.setFileName(res.getFilename());
        bodyPart.setDataHandler(dataHandler);
        multipart.addBodyPart(bodyPart);
      } catch (IOException e) {
        throw VxNetResponseCodes.CANNOT_SEND_FILE_MAIL.exception();
      } catch (MessagingException ex) {
        throw VxNetResponseCodes.CANNOT_SEND_MAIL.exception();
      }
    }
  }
}
