/*
 * Writable resource that hands out an OutputStream supplied by the caller, optionally with a file
 * name for consumers that ask for one.
 */
package me.vectorx.spring.core.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.springframework.core.io.AbstractResource;
import org.springframework.core.io.WritableResource;

/**
 * OutputStream을 받아서 처리하는 Resouce 구현체
 */
public class VxOutputStreamResource extends AbstractResource implements WritableResource {
  
  private OutputStream outputStream;
  private String filename;
  
  public VxOutputStreamResource(OutputStream outputStream) {
    this.outputStream = outputStream;
  }
  
  public VxOutputStreamResource(OutputStream outputStream, String filename) {
    this.outputStream = outputStream;
    this.filename = filename;
  }

  @Override
  public String getDescription() {
    return null;
  }

  @Override
  public InputStream getInputStream() throws IOException {
    return null;
  }

  @Override
  public OutputStream getOutputStream() throws IOException {
    // Every call returns the same stream passed to the constructor; nothing here opens or closes
    // it.
    return outputStream;
  }
  
  @Override
  public String getFilename() {
    // Null when built with the single-argument constructor.
    return filename;
  }
}
