package me.vectorx.spring.mvc.tobe.xapi.tx;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import me.vectorx.spring.mvc.tobe.xapi.data.PlatformData;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads platform data from a stream. Without a content type set, the format is taken from the
 * data: '<' first is PlatformXml, "SSV" PlatformSsv, anything else PlatformBinary; an empty body
 * is empty data.
 */
public class PlatformRequest extends PlatformTransaction {

    private final InputStream in;
    private PlatformData data;
    private final StreamLog streamLog = new StreamLog();

    public PlatformRequest(InputStream in) {
        this.in = in;
    }

    public PlatformData getData() {
        return data;
    }

    public void receiveData() throws PlatformException {
        checkLicense();
        byte[] received = read(in);
        streamLog.write(received);

        byte[] body = decode(received);
        if (body.length == 0) {
            data = new PlatformData();
            return;
        }
        if (StringUtils.isEmpty(getContentType())) {
            setContentType(findContentType(body));
        }
        DataDeserializer deserializer = DataSerializerFactory.getDeserializer(getCurrentContentType());
        if (deserializer == null) {
            throw new PlatformException("Could not create DataDeserializer: " + getCurrentContentType());
        }
        data = deserializer.readData(new ByteArrayInputStream(body), getDataTypeChanger(), getCurrentCharset());
    }

    public void setStreamLogEnabled(boolean enabled) {
        streamLog.setLogEnabled(enabled);
    }

    public void setStreamLogDir(String dir) {
        streamLog.setLogDir(dir);
    }

    public void setStreamLogMaxSize(int maxSize) {
        streamLog.setLogMaxSize(maxSize);
    }

    public void setStreamLogPrefix(String prefix) {
        streamLog.setPrefix(prefix);
    }

    public void setStreamLogSuffix(String suffix) {
        streamLog.setSuffix(suffix);
    }

    private byte[] read(InputStream in) throws PlatformException {
        try {
            return in.readAllBytes();
        } catch (IOException ex) {
            throw new PlatformException("Receiving data failed", ex);
        }
    }

    /**
     * Each protocol type wraps the previous decoder, in the order they were added.
     */
    private byte[] decode(byte[] received) throws PlatformException {
        if (getProtocolTypeCount() == 0) {
            return received;
        }
        List<InputStream> decoders = new ArrayList<>();
        InputStream decoder = new ByteArrayInputStream(received);
        for (int i = 0; i < getProtocolTypeCount(); i++) {
            decoder = ProtocolFilterFactory.getDecoder(getProtocolType(i), decoder);
            if (decoder == null) {
                throw new PlatformException("Could not create ProtocolDecoder: " + getProtocolType(i));
            }
            decoders.add(decoder);
        }
        byte[] body = read(decoder);
        for (InputStream each : decoders) {
            ((ProtocolDecoder) each).end();
        }
        return body;
    }

    private String findContentType(byte[] body) {
        String head = new String(body, 0, Math.min(body.length, 16), StandardCharsets.UTF_8).replace("\uFEFF", "").trim();
        if (head.startsWith("<")) {
            return PlatformType.CONTENT_TYPE_XML;
        } else if (head.startsWith("SSV")) {
            return PlatformType.CONTENT_TYPE_SSV;
        }
        return PlatformType.CONTENT_TYPE_BINARY;
    }
}
