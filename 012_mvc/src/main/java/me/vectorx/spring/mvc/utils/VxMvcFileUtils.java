/*
 * Builds a Content-Disposition attachment header value with a UTF-8 URL-encoded filename, quoting
 * the name only for requests that VxWebUtils treats as coming from Internet Explorer.
 */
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
            // URLEncoder turns spaces into '+', which are written as %20, so "a b.txt" gives
            // filename="a%20b.txt" for IE and filename=a%20b.txt elsewhere.
            if(VxWebUtils.isIEBrowserRequest(request))
                downFileName = "filename=\"" + URLEncoder.encode(filename, "UTF-8").replaceAll("\\+", "%20") + "\"";
            else
                downFileName = "filename=" + URLEncoder.encode(filename, StandardCharsets.UTF_8.toString()).replace("+", "%20");

            // There is no space after the semicolon, so a file named report.pdf gives
            // attachment;filename=report.pdf.
            return "attachment;"+ downFileName;
        } catch(Exception e) {
            // Any failure while encoding, such as a null filename, returns null instead of a
            // header, so callers must check the result before they set it.
            return null;
        }
    }
}
