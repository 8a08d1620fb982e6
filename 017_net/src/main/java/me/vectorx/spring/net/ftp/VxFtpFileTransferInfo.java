/*
 * Describes one transfer job; Lombok @Data generates accessors, and transferred holds the outcome.
 */
package me.vectorx.spring.net.ftp;

import lombok.Data;

@Data
public class VxFtpFileTransferInfo {
  private String localFilePath;
  private String remoteFilePath;
  private boolean overwrite = true;
  private boolean transferred;
}
