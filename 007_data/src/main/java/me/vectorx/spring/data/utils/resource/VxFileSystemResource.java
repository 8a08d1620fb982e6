/*
 * Builds file-system resources from a File, a Path or a path string, and can also record an
 * original file name that differs from the path.
 */
package me.vectorx.spring.data.utils.resource;

import java.io.File;
import java.nio.file.Path;

public class VxFileSystemResource extends me.vectorx.spring.core.io.VxFileSystemResource {

    public VxFileSystemResource(File file) {
        super(file);
    }
    public VxFileSystemResource(Path filePath) {
        super(filePath);
    }
    public VxFileSystemResource(String path) {
        super(path);
    }
    public VxFileSystemResource(String path, String orgFileName) {
        // The original name is set only after the superclass has been built from the path.
        super(path);
        this.setOrgFileName(orgFileName);
    }

}
