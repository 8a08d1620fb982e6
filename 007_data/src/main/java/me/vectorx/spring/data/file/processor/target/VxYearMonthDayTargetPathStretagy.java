package me.vectorx.spring.data.file.processor.target;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import me.vectorx.spring.data.file.policy.VxFileGroupPolicy;

/**
 * The date is formatted once when the instance is built, so every path uses that day and not the
 * day of the call.
 */
public class VxYearMonthDayTargetPathStretagy implements VxTargetPathStretagy {
    LocalDateTime setupDate = LocalDateTime.now();
    String nowYear = setupDate.format(DateTimeFormatter.ofPattern("yyyy"));
    String nowMonth = setupDate.format(DateTimeFormatter.ofPattern("MM"));
    String nowDay = setupDate.format(DateTimeFormatter.ofPattern("dd"));

    @Override
    public String getFileTargetPath(VxFileGroupPolicy policy, String subDirectory) {
        // For example, "/data" created on a 5 March gives "/data/<yyyy>/03/05/". MM and dd are
        // zero-padded.
        String path = policy.getSvPath() + "/" + nowYear + "/" + nowMonth + "/" + nowDay + "/";
        return path;
    }
}
