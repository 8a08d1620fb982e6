/*
 * Places files in a folder named for the current year under the policy's save path; the
 * subdirectory argument is ignored.
 */
package me.vectorx.spring.data.file.processor.target;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import me.vectorx.spring.data.file.policy.VxFileGroupPolicy;

/**
 * The year is read on each call.
 */
public class VxYearTargetPathStretagy implements VxTargetPathStretagy {

    @Override
    public String getFileTargetPath(VxFileGroupPolicy policy, String subDirectory) {
        LocalDateTime setupDate = LocalDateTime.now();
        String nowYear = setupDate.format(DateTimeFormatter.ofPattern("yyyy"));
        // For example, "/data" gives "/data/<yyyy>/", using the four-digit year at the time of the
        // call.
        String path = policy.getSvPath() + "/" + nowYear + "/";
        return path;
    }
}
