package me.vectorx.spring.data.file.processor.target;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import me.vectorx.spring.data.file.policy.VxFileGroupPolicy;

/**
 * Year and month are read on each call.
 */
public class VxYearMonthTargetPathStretagy implements VxTargetPathStretagy {

    @Override
    public String getFileTargetPath(VxFileGroupPolicy policy, String subDirectory) {
        LocalDateTime setupDate = LocalDateTime.now();
        String nowYear = setupDate.format(DateTimeFormatter.ofPattern("yyyy"));
        String nowMonth = setupDate.format(DateTimeFormatter.ofPattern("MM"));
        // For example, "/data" in March gives "/data/<yyyy>/03/".
        String path = policy.getSvPath() + "/" + nowYear + "/" + nowMonth + "/";
        return path;
    }
}
