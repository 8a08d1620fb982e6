/*
 * Lists the protocols that an FTP connection may be configured to use.
 */
package me.vectorx.spring.net.ftp;

public enum FtpProtocol {
  FTP, FTPS, SFTP
}
