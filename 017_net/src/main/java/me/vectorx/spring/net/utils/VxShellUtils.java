/*
 * Runs an external command without a shell and collects its output into a Result. execCommand
 * starts the process, drains stdout and stderr concurrently through drain, closes the child's
 * stdin, waits for exit and joins both reader threads. Any non-empty stderr text marks the result
 * as an error and replaces stdout.
 */
package me.vectorx.spring.net.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import lombok.Data;
import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

@Slf4j
@UtilityClass
public class VxShellUtils {

  /**
   * Each stream is drained on its own thread so a full pipe cannot block the child. Lines are
   * appended with no separators. The thread is returned so the caller can join it before reading.
   */
  private static Thread drain(InputStream is, StringBuilder builder) {
    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
    Thread thread = new Thread(() -> {
      String line = null;
      try {
        while ((line = reader.readLine()) != null) {
          builder.append(line);
        }
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    });
    thread.start();
    return thread;
  }

  public static Result execCommand(String... cmds) {
    Result result = new Result();
    ProcessBuilder pb = new ProcessBuilder(cmds);
    try {
      Process process = pb.start();
      result.setError(false);
      if (process != null) {
        StringBuilder msg = new StringBuilder();
        StringBuilder errMsg = new StringBuilder();
        Thread msgThread = drain(process.getInputStream(), msg);
        Thread errThread = drain(process.getErrorStream(), errMsg);
        // Closing stdin gives the child end of input, so a command that reads input does not wait
        // on it.
        process.getOutputStream().close();
        process.waitFor();
        // Joining after waitFor ensures both builders hold all output before they are read below.
        msgThread.join();
        errThread.join();

        // The exit code is not examined: a command that succeeds but writes warnings to stderr is
        // reported as an error, and its stdout is dropped.
        if (StringUtils.isNotEmpty(errMsg)) {
          result.setError(true);
          result.setMsg(errMsg.toString());
        } else {
          result.setMsg(msg.toString());
        }
        process.destroy();
      }
    } catch (Exception e) {
      log.warn(e.getMessage(), e);
      result.setError(true);
      result.setMsg(e.getMessage());
    }

    return result;
  }

  @Data
  public class Result {

    boolean isError;
    String msg;
  }
}
