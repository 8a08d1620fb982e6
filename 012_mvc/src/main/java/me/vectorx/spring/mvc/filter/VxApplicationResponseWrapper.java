/*
 * Buffers the response body in memory for REST API requests that every conditioner accepts, so
 * code holding the wrapper can read the body before it reaches the client. For those requests
 * writes land in the buffer and writeToResponse later copies it to the wrapped response; for all
 * other requests the output stream passes straight through. The filter that creates the wrapper is
 * expected to call writeToResponse once the chain has finished.
 */
package me.vectorx.spring.mvc.filter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import me.vectorx.spring.mvc.filter.conditioner.VxApplicationWrapperConditioner;
import me.vectorx.spring.mvc.utils.VxWebUtils;

public class VxApplicationResponseWrapper extends HttpServletResponseWrapper {

  /**
   * Holds every byte written through the buffering stream; it is never cleared, so each read
   * returns the whole body so far.
   */
  private ByteArrayOutputStream output;

  private FilterServletOutputStream filterOutput;

  private HttpServletRequest request;

  private HttpServletResponse response;

  private List<VxApplicationWrapperConditioner> applicationWrapperConditioners;

  public VxApplicationResponseWrapper(HttpServletRequest request,
      HttpServletResponse response, List<VxApplicationWrapperConditioner> applicationWrapperConditioners) {
    super(response);
    this.applicationWrapperConditioners = applicationWrapperConditioners;
    output = new ByteArrayOutputStream();
    this.request = request;
    this.response = response;
  }


  /**
   * Evaluated afresh on every call; any single conditioner returning false turns buffering off,
   * and a null list leaves only the REST API check.
   */
  protected boolean isSupport() {
    if (!VxWebUtils.isRestApiRequest(request)) {
      return false;
    }
    if (applicationWrapperConditioners != null) {
      for (VxApplicationWrapperConditioner conditioner : applicationWrapperConditioners) {
        if (!conditioner.supportsResponse(request, response)) {
          return false;
        }
      }
    }
    return true;
  }

  @Override
  public ServletOutputStream getOutputStream() throws IOException {
    if (!isSupport()) {
      return super.getOutputStream();
    }
    // Buffer the body so it can be written to the real response later
    if (filterOutput == null) {
      // Created once so repeated getOutputStream calls keep appending to the same buffer.
      filterOutput = new FilterServletOutputStream(output);
    }
    return filterOutput;
  }

  public byte[] getDataStream() {
    return output.toByteArray();
  }


  public void writeToResponse() throws IOException {
    if (!isSupport()) {
      return;
    }

    try {

      // getResponse returns the wrapped response, so the buffered bytes go to the real output
      // rather than back into this wrapper.
      this.getResponse().getOutputStream().write(this.getDataStream());
    } catch (Exception ex) {
      return;
    }
  }


  /**
   * Always reports ready and ignores write listeners, so it supports only blocking writes; each
   * byte goes through the DataOutputStream into the shared buffer.
   */
  static public class FilterServletOutputStream extends ServletOutputStream {

    private final DataOutputStream outputStream;

    public FilterServletOutputStream(OutputStream outputStream) {
      this.outputStream = new DataOutputStream(outputStream);
    }

    @Override
    public boolean isReady() {
      return true;
    }

    @Override
    public void setWriteListener(WriteListener listener) {

    }

    @Override
    public void write(int i) throws IOException {
      outputStream.write(i);
    }
  }

  /**
   * Decodes the full buffer as UTF-8 and returns null if decoding throws.
   */
  public String getResponseContent() {
    try {
      return new String(getDataStream(), "utf-8");
    } catch (Exception e) {}
    return null;
  }
}
