package me.vectorx.spring.mvc.utils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

import lombok.experimental.UtilityClass;

@UtilityClass
public class VxMvcFileUtils {
    public String getAttatchContentDispositionHeader(HttpServletRequest request, String filename) {
        try {
            String downFileName = null;
            // URLEncoder turns spaces into '+'. For IE they become %20 and are quoted, so "a
            // b.txt" gives filename="a%20b.txt" and elsewhere filename=a+b.txt.
            if(VxWebUtils.isIEBrowserRequest(request))
                downFileName = "filename=\"" + URLEncoder.encode(filename, "UTF-8").replaceAll("\\+", "%20") + "\"";
            else
                downFileName = "filename=" + URLEncoder.encode(filename, StandardCharsets.UTF_8.toString());

            return "attachment;"+ downFileName;
        } catch(Exception e) {
            // Any encoding failure yields null instead of a header value.
            return null;
        }
    }
}
