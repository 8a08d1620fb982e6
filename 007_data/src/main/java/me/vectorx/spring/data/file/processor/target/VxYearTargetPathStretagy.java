package me.vectorx.spring.data.file.processor.target;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import me.vectorx.spring.data.file.policy.VxFileGroupPolicy;

/**
 * The year is fixed when the instance is built, so a long-lived instance keeps returning that
 * year.
 */
public class VxYearTargetPathStretagy implements VxTargetPathStretagy {
    LocalDateTime setupDate = LocalDateTime.now();
    String nowYear = setupDate.format(DateTimeFormatter.ofPattern("yyyy"));

    @Override
    public String getFileTargetPath(VxFileGroupPolicy policy, String subDirectory) {
        String path = policy.getSvPath() + "/" + nowYear + "/";
        return path;
    }
}
