/*
 * Buffers everything written to it in memory and writes to the wrapped stream only on close. With
 * no password it copies the raw bytes; with one, it re-saves them as an agile-encrypted OOXML
 * package inside an OLE2 container. On that path the buffered bytes must form a valid OOXML
 * package.
 */
package me.vectorx.spring.data.poi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * 엑셀 암호화
 */
@Slf4j
public class VxExcelEncryptOutputStream extends OutputStream {

    private final OutputStream os;

    private final String password;

    private final ByteArrayOutputStream baos;

    public VxExcelEncryptOutputStream(OutputStream os, String password) {
        super();
        this.os = os;
        this.password = password;
        this.baos = new ByteArrayOutputStream();
    }

    @Override
    public void write(int b) throws IOException {
        this.baos.write(b);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void close() throws IOException {
        ByteArrayInputStream is = new ByteArrayInputStream(baos.toByteArray());
        // A null or empty password skips encryption and passes the bytes through unchanged, then
        // closes the target.
        if (StringUtils.isEmpty(password)) {
            IOUtils.copy(is, this.os);
            this.os.close();
            return;
        }

        POIFSFileSystem fs = new POIFSFileSystem();
        EncryptionInfo encryptionInfo = new EncryptionInfo(EncryptionMode.agile);
        Encryptor enc = encryptionInfo.getEncryptor();
        enc.confirmPassword(password);

        // This block closes the encryptor's data stream before the filesystem is written, so the
        // encrypted package is complete in fs by then. Any failure is logged and rethrown as
        // IOException.
        try (OPCPackage opc = OPCPackage.open(is);
                OutputStream os = enc.getDataStream(fs);) {
            opc.save(os);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new IOException(e.getMessage(), e);
        }
        fs.writeFilesystem(this.os);
        this.os.close();
    }
}
