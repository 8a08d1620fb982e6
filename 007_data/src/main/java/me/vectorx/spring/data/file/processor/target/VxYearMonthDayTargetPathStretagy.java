package me.vectorx.spring.data.file.processor.target;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import me.vectorx.spring.data.file.policy.VxFileGroupPolicy;

/**
 * The date is read on each call, so every path uses the day of the upload.
 */
public class VxYearMonthDayTargetPathStretagy implements VxTargetPathStretagy {

    @Override
    public String getFileTargetPath(VxFileGroupPolicy policy, String subDirectory) {
        LocalDateTime setupDate = LocalDateTime.now();
        String nowYear = setupDate.format(DateTimeFormatter.ofPattern("yyyy"));
        String nowMonth = setupDate.format(DateTimeFormatter.ofPattern("MM"));
        String nowDay = setupDate.format(DateTimeFormatter.ofPattern("dd"));
        // For example, "/data" on a 5 March gives "/data/<yyyy>/03/05/". MM and dd are
        // zero-padded.
        String path = policy.getSvPath() + "/" + nowYear + "/" + nowMonth + "/" + nowDay + "/";
        return path;
    }
}
