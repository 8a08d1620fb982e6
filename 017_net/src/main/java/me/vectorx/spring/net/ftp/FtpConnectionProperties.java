package me.vectorx.spring.net.ftp;

import lombok.Data;

/**
 * Connection settings read by VxSimpleFtpTransfer when it builds and connects its client.
 */
@Data
public class FtpConnectionProperties {
  private FtpProtocol protocol = FtpProtocol.FTP;
  private String host;
  private int port = 21;
  /**
   * Connect timeout in milliseconds; 0 waits without limit.
   */
  private int connectTimeout;
  /**
   * Control encoding of the FTP commands, i.e. of file and directory names.
   */
  private String encoding = "UTF-8";
  private boolean passiveMode = true;
  /**
   * Without a user name the connection is used without logging in.
   */
  private String userName;
  private String password;
}
