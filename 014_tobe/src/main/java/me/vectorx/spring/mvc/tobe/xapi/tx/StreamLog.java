package me.vectorx.spring.mvc.tobe.xapi.tx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Writes the bytes of a transaction to a new file in the log directory, named prefix_time.suffix,
 * or prefix_time_n.suffix when that name is already taken. A
 * max size above 0 keeps only that many bytes. A failed write is logged and does not stop the
 * transaction.
 */
public class StreamLog {

    private boolean logEnabled;
    private String logDir;
    private int logMaxSize;
    private String prefix = "xapi";
    private String suffix = "log";

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public String getLogDir() {
        return logDir;
    }

    public void setLogDir(String logDir) {
        this.logDir = logDir;
    }

    public int getLogMaxSize() {
        return logMaxSize;
    }

    public void setLogMaxSize(int logMaxSize) {
        this.logMaxSize = logMaxSize;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void write(byte[] data) {
        if (!logEnabled) {
            return;
        }
        long time = System.currentTimeMillis();
        File file = new File(logDir, prefix + "_" + time + "." + suffix);
        int length = logMaxSize > 0 ? Math.min(logMaxSize, data.length) : data.length;
        try {
            for (int i = 1; !file.createNewFile(); i++) {
                file = new File(logDir, prefix + "_" + time + "_" + i + "." + suffix);
            }
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(data, 0, length);
            }
        } catch (IOException ex) {
            Log log = LogFactory.getLog(StreamLog.class);
            if (log.isWarnEnabled()) {
                log.warn("Writing stream log failed: file=" + file, ex);
            }
        }
    }
}
