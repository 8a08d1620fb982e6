package me.vectorx.spring.mvc.tobe.xapi.tx;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * What requests and responses share: the format (content type) and charset, the protocol types
 * the data passes through in order, the type changer, and whether the licence check applies.
 */
public class PlatformTransaction {

    private String contentType;
    private String charset;
    private final List<String> protocolTypes = new ArrayList<>();
    private DataTypeChanger dataTypeChanger;
    private boolean verbose;
    private boolean checkLicense;

    public PlatformTransaction() {
    }

    public PlatformTransaction(String contentType, String charset) {
        this.contentType = contentType;
        this.charset = charset;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    /**
     * An empty content type means the default, PlatformXml.
     */
    public String getCurrentContentType() {
        return StringUtils.isEmpty(contentType) ? PlatformType.DEFAULT_CONTENT_TYPE : contentType;
    }

    public String getCurrentCharset() {
        return StringUtils.isEmpty(charset) ? PlatformType.DEFAULT_CHAR_SET : charset;
    }

    public void addProtocolType(String protocolType) {
        if (protocolTypes.contains(protocolType)) {
            throw new IllegalArgumentException("Duplicate protocol type: " + protocolType);
        }
        protocolTypes.add(protocolType);
    }

    public String getProtocolType(int index) {
        return protocolTypes.get(index);
    }

    public int getProtocolTypeCount() {
        return protocolTypes.size();
    }

    public DataTypeChanger getDataTypeChanger() {
        return dataTypeChanger;
    }

    public void setDataTypeChanger(DataTypeChanger dataTypeChanger) {
        this.dataTypeChanger = dataTypeChanger;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public boolean isCurrentVerbose() {
        return verbose;
    }

    public boolean isCheckLicense() {
        return checkLicense;
    }

    public void setCheckLicense(boolean checkLicense) {
        this.checkLicense = checkLicense;
    }

    /**
     * Runs the licence check when this transaction asks for it; it refuses when there is no
     * licence.
     */
    protected void checkLicense() throws PlatformException {
        if (checkLicense) {
            PlatformLicense.check(this);
        }
    }

    String toSimpleString() {
        return getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
    }
}
