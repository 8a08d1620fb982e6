package me.vectorx.spring.mvc.tobe.xapi.tx;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import me.vectorx.spring.mvc.tobe.xapi.data.PlatformData;
import me.vectorx.spring.mvc.tobe.xapi.utils.PlatformGlobals;

/**
 * Writes platform data to a stream or a writer in one go, in the format of the content type. The
 * writer wins when both are set. The target stays open unless platform.tx.PlatformResponse.ioclose
 * is true.
 */
public class PlatformResponse extends PlatformTransaction {

    private static final String IO_CLOSE_KEY = "platform.tx.PlatformResponse.ioclose";

    private OutputStream out;
    private Writer writer;
    private PlatformData data;

    public PlatformResponse() {
    }

    public PlatformResponse(String contentType, String charset) {
        super(contentType, charset);
    }

    public PlatformResponse(OutputStream out) {
        this.out = out;
    }

    public PlatformResponse(Writer writer, String contentType, String charset) {
        super(contentType, charset);
        this.writer = writer;
    }

    public void setData(PlatformData data) {
        this.data = data;
    }

    public void sendData() throws PlatformException {
        start();
        DataSerializer serializer = DataSerializerFactory.getSerializer(getCurrentContentType());
        if (serializer == null) {
            throw new PlatformException("Could not create DataSerializer: " + getCurrentContentType());
        }
        PlatformData sent = data == null ? new PlatformData() : data;
        try {
            if (useOutputStream()) {
                List<OutputStream> encoders = new ArrayList<>();
                OutputStream encoder = out;
                for (int i = 0; i < getProtocolTypeCount(); i++) {
                    encoder = ProtocolFilterFactory.getEncoder(getProtocolType(i), encoder);
                    if (encoder == null) {
                        throw new PlatformException("Could not create ProtocolEncoder: " + getProtocolType(i));
                    }
                    encoders.add(encoder);
                }
                serializer.writeData(encoder, sent, getDataTypeChanger(), getCurrentCharset());
                encoder.flush();
                for (OutputStream each : encoders) {
                    ((ProtocolEncoder) each).end();
                }
                if (PlatformGlobals.getBooleanProperty(IO_CLOSE_KEY, false)) {
                    encoder.close();
                }
            } else {
                if (getProtocolTypeCount() > 0) {
                    throw new PlatformException("Could not create ProtocolEncoder: " + getProtocolType(0));
                }
                serializer.writeData(writer, sent, getDataTypeChanger(), getCurrentCharset());
                writer.flush();
                if (PlatformGlobals.getBooleanProperty(IO_CLOSE_KEY, false)) {
                    writer.close();
                }
            }
        } catch (IOException ex) {
            throw new PlatformException("Sending data failed", ex);
        }
    }

    /**
     * Runs before the data is written: the licence check, then the check for a target.
     */
    public void start() throws PlatformException {
        checkLicense();
        if (out == null && writer == null) {
            throw new PlatformException("OutputStream and Writer are null");
        }
    }

    OutputStream getOutputStream() {
        return out;
    }

    void setOutputStream(OutputStream out) {
        this.out = out;
    }

    Writer getWriter() {
        return writer;
    }

    void setWriter(Writer writer) {
        this.writer = writer;
    }

    boolean useOutputStream() {
        return writer == null;
    }
}
