package me.vectorx.spring.net.mail;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.mail.Message;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import me.vectorx.spring.net.exception.VxNetException;
import me.vectorx.spring.net.exception.VxNetResponseCodes;
import me.vectorx.spring.net.properties.VxNetProperties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.boot.env.YamlPropertySourceLoader;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.env.StandardEnvironment;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;

/**
 * Mail through VxDefaultMailSender, with the session from vx-net.yml, to a GreenMail SMTP server on
 * localhost.
 */
class VxDefaultMailSenderTest {

    private static GreenMail greenMail;
    private static VxDefaultMailSender sender;

    @TempDir
    static Path dir;

    @BeforeAll
    static void start() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        greenMail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        greenMail.start();

        // module defaults, with the port of this server put over them as an application would
        StandardEnvironment environment = new StandardEnvironment();
        new YamlPropertySourceLoader().load("vx-net", new ClassPathResource("vx-net.yml"))
                .forEach(environment.getPropertySources()::addLast);
        environment.getPropertySources().addFirst(new MapPropertySource("test",
                Map.of("vx.net.mails.default.mail.smtp.port", String.valueOf(port))));
        VxNetProperties properties = Binder.get(environment).bind(VxNetProperties.PREFIX, VxNetProperties.class).get();

        sender = new VxDefaultMailSender(properties);
    }

    @AfterAll
    static void stop() {
        greenMail.stop();
    }

    private static VxMailData mail(String subject) {
        VxMailData data = new VxMailData();
        data.setSessionKey("default");
        data.setFrom("홍길동 <from@localhost>");
        data.setSubject(subject);
        data.setContent("본문");
        data.setReceivers(List.of(new VxMailData.EmailReceiver(Message.RecipientType.TO, "to@localhost")));
        return data;
    }

    @Test
    void sendDeliversMailWithAttachment() throws Exception {
        File attachment = Files.writeString(dir.resolve("report.txt"), "attached").toFile();
        VxMailData data = mail("안내 메일");
        data.setResources(List.of(new FileSystemResource(attachment)));

        sender.send(data);

        MimeMessage[] received = greenMail.getReceivedMessages();
        assertThat(received).hasSize(1);
        MimeMessage message = received[0];
        assertThat(message.getSubject()).isEqualTo("안내 메일");
        assertThat(((InternetAddress) message.getFrom()[0]).getPersonal()).isEqualTo("홍길동");
        assertThat(message.getRecipients(Message.RecipientType.TO)[0].toString()).isEqualTo("to@localhost");
        MimeMultipart multipart = (MimeMultipart) message.getContent();
        assertThat(multipart.getBodyPart(0).getContent()).isEqualTo("본문");
        assertThat(multipart.getBodyPart(1).getFileName()).isEqualTo("report.txt");
    }

    @Test
    void sendFailures() {
        VxMailData unknownSession = mail("x");
        unknownSession.setSessionKey("none");
        assertCode(unknownSession, VxNetResponseCodes.CANNOT_SEND_MAIL);

        VxMailData noReceivers = mail("x");
        noReceivers.setReceivers(null);
        assertCode(noReceivers, VxNetResponseCodes.CANNOT_SEND_MAIL);

        VxMailData notAFile = mail("x");
        notAFile.setResources(List.of(new ByteArrayResource(new byte[] {1})));
        assertCode(notAFile, VxNetResponseCodes.CANNOT_SEND_FILE_MAIL);
    }

    private static void assertCode(VxMailData data, VxNetResponseCodes code) {
        assertThatThrownBy(() -> sender.send(data))
                .isInstanceOf(VxNetException.class)
                .extracting(e -> ((VxNetException) e).getCode())
                .isEqualTo(code.getCode());
    }
}
