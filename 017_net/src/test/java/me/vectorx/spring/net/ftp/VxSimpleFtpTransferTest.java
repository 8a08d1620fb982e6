package me.vectorx.spring.net.ftp;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Send, receive and remove against an Apache FtpServer started on localhost.
 */
class VxSimpleFtpTransferTest {

    private static FtpServer server;
    private static int port;

    @TempDir
    static Path root;

    private static Path home;
    private static Path local;

    @BeforeAll
    static void startServer() throws Exception {
        home = Files.createDirectory(root.resolve("home"));
        local = Files.createDirectory(root.resolve("local"));
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress("127.0.0.1");
        listenerFactory.setPort(port);
        serverFactory.addListener("default", listenerFactory.createListener());

        UserManager userManager = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName("tester");
        user.setPassword("secret");
        user.setHomeDirectory(home.toString());
        user.setAuthorities(List.of(new WritePermission()));
        userManager.save(user);
        serverFactory.setUserManager(userManager);

        server = serverFactory.createServer();
        server.start();
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    private static VxSimpleFtpTransfer transfer(String password) {
        FtpConnectionProperties properties = new FtpConnectionProperties();
        properties.setHost("127.0.0.1");
        properties.setPort(port);
        properties.setConnectTimeout(5000);
        properties.setUserName("tester");
        properties.setPassword(password);
        return new VxSimpleFtpTransfer(properties);
    }

    private static VxFtpFileTransferInfo info(String localPath, String remotePath) {
        VxFtpFileTransferInfo info = new VxFtpFileTransferInfo();
        info.setLocalFilePath(localPath);
        info.setRemoteFilePath(remotePath);
        return info;
    }

    private static File localFile(String name, String content) throws IOException {
        return Files.writeString(local.resolve(name), content).toFile();
    }

    @Test
    void sendStoresFilesUnderTheirDirectory() throws Exception {
        File a = localFile("a.txt", "first");
        File b = localFile("b.txt", "second");

        try (VxSimpleFtpTransfer transfer = transfer("secret")) {
            List<VxFtpFileTransferInfo> result = transfer.send(
                    info(a.getPath(), "/send/dir/a.txt"), info(b.getPath(), "/send/dir/b.txt"));

            assertThat(result).allMatch(VxFtpFileTransferInfo::isTransferred);
        }
        assertThat(home.resolve("send/dir/a.txt")).hasContent("first");
        assertThat(home.resolve("send/dir/b.txt")).hasContent("second");
        // the second file of the same session lands beside the first, no directory is left over
        assertThat(home.resolve("send/dir").toFile().list()).containsExactlyInAnyOrder("a.txt", "b.txt");
    }

    @Test
    void receiveCopiesRemoteFileToLocalPath() throws Exception {
        Files.writeString(home.resolve("receive.txt"), "remote content", StandardCharsets.UTF_8);
        String target = local.resolve("received.txt").toString();

        try (VxSimpleFtpTransfer transfer = transfer("secret")) {
            assertThat(transfer.receive(info(target, "/receive.txt")).get(0).isTransferred()).isTrue();
        }
        assertThat(Path.of(target)).hasContent("remote content");
    }

    @Test
    void removeDeletesRemoteFile() throws Exception {
        Files.writeString(home.resolve("remove.txt"), "x");

        try (VxSimpleFtpTransfer transfer = transfer("secret")) {
            assertThat(transfer.remove(info(null, "/remove.txt")).get(0).isTransferred()).isTrue();
        }
        assertThat(home.resolve("remove.txt")).doesNotExist();
    }

    @Test
    void sendWithoutOverwriteKeepsExistingRemoteFileAndNextFileStillGoes() throws Exception {
        Files.createDirectories(home.resolve("keep"));
        Files.writeString(home.resolve("keep/old.txt"), "old");
        VxFtpFileTransferInfo old = info(localFile("old.txt", "new").getPath(), "/keep/old.txt");
        old.setOverwrite(false);
        VxFtpFileTransferInfo next = info(localFile("next.txt", "next").getPath(), "/keep/next.txt");

        try (VxSimpleFtpTransfer transfer = transfer("secret")) {
            transfer.send(old, next);
        }
        assertThat(old.isTransferred()).isFalse();
        assertThat(home.resolve("keep/old.txt")).hasContent("old");
        assertThat(next.isTransferred()).isTrue();
        assertThat(home.resolve("keep/next.txt")).hasContent("next");
    }

    @Test
    void sendGoesOnAfterAMissingLocalFile() throws Exception {
        VxFtpFileTransferInfo missing = info(local.resolve("missing.txt").toString(), "/after/missing.txt");
        VxFtpFileTransferInfo next = info(localFile("after.txt", "after").getPath(), "/after/after.txt");

        try (VxSimpleFtpTransfer transfer = transfer("secret")) {
            transfer.send(missing, next);
        }
        assertThat(missing.isTransferred()).isFalse();
        assertThat(next.isTransferred()).isTrue();
        assertThat(home.resolve("after/after.txt")).hasContent("after");
    }

    @Test
    void receiveMissingRemoteFileIsNotTransferred() throws Exception {
        try (VxSimpleFtpTransfer transfer = transfer("secret")) {
            assertThat(transfer.receive(info(local.resolve("none.txt").toString(), "/none.txt")).get(0).isTransferred())
                    .isFalse();
        }
    }

    @Test
    void wrongPasswordTransfersNothing() throws Exception {
        File a = localFile("denied.txt", "x");

        try (VxSimpleFtpTransfer transfer = transfer("wrong")) {
            assertThat(transfer.send(info(a.getPath(), "/denied.txt")).get(0).isTransferred()).isFalse();
        }
        assertThat(home.resolve("denied.txt")).doesNotExist();
    }
}
