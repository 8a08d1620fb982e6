/*
 * Opens the file at the given path for reading and returns the stream, which the caller must
 * close; a missing file raises FileNotFoundException.
 */
package me.vectorx.spring.batch.data.repository;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class VxSimpleFileRepository {

    public FileInputStream load(String filePath) throws FileNotFoundException {

        return new FileInputStream(new File(filePath));

    }

}
