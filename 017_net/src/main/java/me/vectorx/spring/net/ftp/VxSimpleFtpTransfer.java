/*
 * Moves files between the local disk and an FTP or FTPS server through Apache Commons Net, using
 * one lazily built client that every call on an instance shares. send, receive and remove each
 * call connect first, which does nothing when a connection is already open. Each then runs a
 * private helper per entry and stores that helper's boolean in the entry's transferred flag. The
 * helpers depend on the working directory and pending replies being left clean between entries.
 * close logs out and disconnects, and any failure there is swallowed.
 */
package me.vectorx.spring.net.ftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import me.vectorx.spring.net.exception.VxNetResponseCodes;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

public class VxSimpleFtpTransfer implements AutoCloseable {
  /**
   * Host, port, credentials, timeout, encoding, passive flag and protocol are all read from here.
   */
  private FtpConnectionProperties ftpConnectionProperties;
  /**
   * Stays null until getFtpClient first runs, and is then kept across connect and disconnect
   * cycles.
   */
  private FTPClient ftpClient;

  public VxSimpleFtpTransfer(FtpConnectionProperties ftpConnectionProperties) {
    this.ftpConnectionProperties = ftpConnectionProperties;
  }

  /**
   * The client is built once and reused, so timeout and encoding are read only on the first call.
   * Passive mode is applied again on each new connection.
   */
  private FTPClient getFtpClient() {
    if (ftpClient == null) {
      // FTP gets a plain client and FTPS gets an SSL FTPSClient; SFTP or a null protocol leaves
      // the client null.
      ftpClient = (ftpConnectionProperties.getProtocol() == FtpProtocol.FTP) ?
          new FTPClient() :
          (ftpConnectionProperties.getProtocol() == FtpProtocol.FTPS) ? new FTPSClient("SSL") : null;

      if (ftpClient != null) {
        ftpClient.setConnectTimeout(ftpConnectionProperties.getConnectTimeout());
        ftpClient.setControlEncoding(ftpConnectionProperties.getEncoding());

        if (ftpConnectionProperties.isPassiveMode()) {
          ftpClient.enterLocalPassiveMode();
        }
      }
    }

    return ftpClient;
  }

  public boolean connect() {
    // With a null client, isConnected throws NullPointerException, and the outer catch in send,
    // receive and remove then leaves every entry unchanged.
    FTPClient ftpClient = getFtpClient();

    // An open connection is reused without checking login again, so repeat calls from the public
    // methods cost one check.
    if (ftpClient.isConnected()) {
      return true;
    }

    try {
      if (!ftpClient.isConnected()) {
        ftpClient.connect(ftpConnectionProperties.getHost(), ftpConnectionProperties.getPort());
        if (ftpConnectionProperties.isPassiveMode()) {
          ftpClient.enterLocalPassiveMode();
        }
      }
    } catch (IOException e) {
      return false;
    }

    // This is the server's greeting reply: for example, 220 is a positive completion (2xx) and
    // passes, while 421 fails.
    Integer connectionReply = ftpClient.getReplyCode();

    if (!FTPReply.isPositiveCompletion(connectionReply)) {
      try {
        // The method returns false whether or not this disconnect throws.
        ftpClient.disconnect();
      } catch (IOException e) {
        return false;
      }
      return false;
    }

    // When no user name is set, no login is sent and the open connection counts as ready.
    if (StringUtils.hasText(ftpConnectionProperties.getUserName())) {
      try {
        if (!ftpClient.login(
            ftpConnectionProperties.getUserName(), ftpConnectionProperties.getPassword())) {
          // A refused login closes the socket, so the next connect starts from a fresh session.
          ftpClient.disconnect();
          return false;
        }
      } catch (IOException e) {
        return false;
      }
    }

    return true;
  }

  /**
   * logout runs first, and disconnect sits in finally so the socket closes even when logout
   * throws; an IOException from either becomes CANNOT_DISCONNECT_FTP.
   */
  public boolean disconnect() {
    FTPClient ftpClient = getFtpClient();

    try {
      try {
        ftpClient.logout();
      } finally {
        ftpClient.disconnect();
      }
    } catch (IOException e) {
      throw VxNetResponseCodes.CANNOT_DISCONNECT_FTP.exception();
    }

    return true;
  }

  /**
   * Each entry gets its own result. An exception, including a failed Assert, marks that entry
   * false and the loop goes on with the next. A failed connect changes no entry. Returns
   * a list view of the same array.
   */
  public List<VxFtpFileTransferInfo> send(VxFtpFileTransferInfo... sendFileProperties) {
    try {
      if (this.connect()) {
        for (VxFtpFileTransferInfo transferProperty : sendFileProperties) {
          try {
            // The stored false covers both an overwrite refusal and a failed storeFile, as well as
            // thrown errors.
            transferProperty.setTransferred(
                sendFile(
                    new File(transferProperty.getLocalFilePath()),
                    transferProperty.getRemoteFilePath(),
                    transferProperty.isOverwrite()));
          } catch (Exception e) {
            transferProperty.setTransferred(false);
          }
        }
      }
    } catch (Exception e) {
      //do nothing
    }

    return Arrays.asList(sendFileProperties);
  }

  /**
   * Returns false when overwrite is off and the remote file exists; otherwise it returns
   * storeFile's result after creating any missing directories.
   */
  private boolean sendFile(File localFile, String remotePath, boolean overWrite) throws IOException {
    // A failed Assert throws IllegalArgumentException, which send catches per entry.
    Assert.hasLength(remotePath, "remotePath is empty or null");
    Assert.isTrue(localFile.exists(), "local file does not exists");

    String remoteDir = FilenameUtils.getFullPathNoEndSeparator(remotePath);
    FTPClient ftpClient = getFtpClient();
    // Binary type and stream mode are set before every transfer, so bytes are copied unchanged.
    ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
    ftpClient.setFileTransferMode(FTP.STREAM_TRANSFER_MODE);

    // The existence check opens a retrieval on the server, so it runs only when overwrite is off.
    if (!overWrite && isFileExists(remotePath)) {
      return false;
    }

    // The inner finally restores the directory before this resource block closes the local stream.
    try (FileInputStream fileInputStream = new FileInputStream(localFile)) {
      String workingDirectory = ftpClient.printWorkingDirectory();
      try {
        // An absolute remoteDir is built from the root; a relative one is built under the current
        // directory.
        if (remoteDir.startsWith("/") && !ftpClient.changeWorkingDirectory("/")) {
          throw new IOException(
              "Unable to change into remote root directory.  error='"
                  + ftpClient.getReplyString()
                  + "'");
        }
        this.makeFtpDirReclusive(remoteDir);
        ftpClient.changeWorkingDirectory(remoteDir);

        // storeFile gets only the file name, so it writes into whatever directory is current after
        // the steps above.
        return ftpClient.storeFile(FilenameUtils.getName(remotePath), fileInputStream);
      } finally {
        // back to the start, so the next entry's path resolves as this one's did
        ftpClient.changeWorkingDirectory(workingDirectory);
      }
    }
  }

  /**
   * Walks dirs one segment at a time from the current directory, entering each segment while the
   * segments exist. Once one is missing, it creates and enters every remaining segment without
   * testing them. For example, with a/b/c where only a exists: enter a, fail on b, then make and
   * enter b and c. Empty segments from leading, doubled or trailing slashes are skipped.
   */
  private void makeFtpDirReclusive(String dirs) throws IOException {
    boolean dirExists = true;

    FTPClient ftpClient = getFtpClient();

    String[] directories = dirs.split("/");

    for (String dir : directories) {
      if (!dir.isEmpty()) {
        // After the first missing segment, dirExists stays false for the rest of the walk.
        if (dirExists) {
          dirExists = ftpClient.changeWorkingDirectory(dir);
        }

        if (!dirExists) {
          if (!ftpClient.makeDirectory(dir)) {
            throw new IOException(
                "Unable to create remote directory '"
                    + dir
                    + "'.  error='" + ftpClient.getReplyString() + "'");
          }

          if (!ftpClient.changeWorkingDirectory(dir)) {
            throw new IOException(
                "Unable to change into newly created remote directory '"
                    + dir
                    + "'.  error='"
                    + ftpClient.getReplyString()
                    + "'");
          }
        }
      }
    }
  }

  /**
   * Tests existence by starting a download of remotePath: a null stream or a 550 reply means the
   * file is absent.
   */
  private boolean isFileExists(String remotePath) throws IOException {
    FTPClient ftpClient = getFtpClient();

    try (InputStream inputStream = ftpClient.retrieveFileStream(remotePath)) {
      int returnCode = ftpClient.getReplyCode();

      return inputStream != null && returnCode != FTPReply.FILE_UNAVAILABLE;
    } finally {
      // an opened transfer leaves its closing reply pending; read it before the next command
      if (FTPReply.isPositivePreliminary(ftpClient.getReplyCode())) {
        ftpClient.completePendingCommand();
      }
    }
  }

  /**
   * Downloads each entry from remote to local, with the same connect-once, per-entry result
   * handling as send.
   */
  public List<VxFtpFileTransferInfo> receive(VxFtpFileTransferInfo... receiveFileProperties) {
    try {
      if (this.connect()) {
        for (VxFtpFileTransferInfo transferProperty : receiveFileProperties) {
          try {
            transferProperty.setTransferred(
                receiveFile(
                    transferProperty.getRemoteFilePath(),
                    transferProperty.getLocalFilePath(),
                    transferProperty.isOverwrite()));
          } catch (Exception e) {
            transferProperty.setTransferred(false);
          }
        }
      }
    } catch (Exception e) {
      //do nothing
    }

    return Arrays.asList(receiveFileProperties);
  }

  /**
   * When overwrite is off and the local file exists, this returns false without contacting the
   * server.
   */
  private boolean receiveFile(String remotePath, String localPath, boolean overWrite) throws IOException {
    Assert.hasLength(remotePath, "remote path is null or empty");
    Assert.hasLength(localPath, "local path is null or empty");

    File localFile = new File(localPath);
    FTPClient ftpClient = getFtpClient();
    ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
    ftpClient.setFileTransferMode(FTP.STREAM_TRANSFER_MODE);

    if (!overWrite && localFile.exists()) {
      return false;
    }

    // FileOutputStream creates or truncates the local file before retrieveFile runs, whatever that
    // call's result.
    try (OutputStream outputStream = new FileOutputStream(localFile)) {
      return ftpClient.retrieveFile(remotePath, outputStream);
    }
  }

  /**
   * Only remoteFilePath is read from each entry, and transferred records whether the delete
   * succeeded.
   */
  public List<VxFtpFileTransferInfo> remove(VxFtpFileTransferInfo... removeFileProperties) {
    try {
      if (this.connect()) {
        for (VxFtpFileTransferInfo transferProperty : removeFileProperties) {
          try {
            transferProperty.setTransferred(removeFile(transferProperty.getRemoteFilePath()));
          } catch (Exception e) {
            transferProperty.setTransferred(false);
          }
        }
      }
    } catch (Exception e) {
      //do nothing
    }

    return Arrays.asList(removeFileProperties);
  }

  /**
   * A file that is already absent counts as removed, so the method returns true without sending a
   * delete.
   */
  private boolean removeFile(String remotePath) throws IOException {
    Assert.hasLength(remotePath, "remote path is null or empty");

    FTPClient ftpClient = getFtpClient();
    ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
    ftpClient.setFileTransferMode(FTP.STREAM_TRANSFER_MODE);

    if (isFileExists(remotePath)) {
      return ftpClient.deleteFile(remotePath);
    }

    return true;
  }

  @Override
  public void close() throws Exception {
    try {
      this.disconnect();
    } catch (Exception e) {
      //do nothing
    }
  }
}
