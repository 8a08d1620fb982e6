/*
 * Wraps an in-memory byte array as a Spring resource whose file name is the one given to the
 * constructor.
 */
package me.vectorx.spring.data.utils.resource;

import org.springframework.core.io.ByteArrayResource;

public class VxByteArrayResource extends ByteArrayResource {

    private String filename;

    public VxByteArrayResource(byte[] byteArray, String fileName) {
        // The description is passed as null; only the file name is kept, in this subclass.
        super(byteArray, null);
        this.filename = fileName;
    }

    @Override
    public String getFilename() {
        return this.filename;
    }


}
