/*
 * Caps the size of captured interface request and response text before it is logged. It reads the
 * limit from the data logging properties and trims the five header, parameter and content fields
 * of the given extracted info in place.
 */
package me.vectorx.spring.data.logging.interfaces.utils;

import lombok.experimental.UtilityClass;
import lombok.val;

import me.vectorx.spring.core.utils.VxStringUtils;
import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.logging.interfaces.holder.VxInterfaceHolderInfo;
import me.vectorx.spring.data.properties.VxDataProperties;

@UtilityClass
public class VxInterfaceLoggingHelper {

    public static void adjustInterfaceMessage(VxInterfaceHolderInfo.VxInterfaceExtractedInfo extractedInfo) {
        val dataProperties = VxApplicationContextProvider.getBeanSafety(VxDataProperties.class);
        val maxLength = dataProperties.getLogging().getInterfaces().getMaxLength();

        // A missing or non-positive limit turns trimming off, so the extracted info is left as is;
        // for example, a limit of 0 logs the full text.
        if (maxLength == null || maxLength <= 0) {
            return;
        }

        extractedInfo.setRequestHeader(VxStringUtils.byteSubstring(extractedInfo.getRequestHeader(), maxLength));
        extractedInfo.setRequestParam(VxStringUtils.byteSubstring(extractedInfo.getRequestParam(), maxLength));
        extractedInfo.setRequestContent(VxStringUtils.byteSubstring(extractedInfo.getRequestContent(), maxLength));
        extractedInfo.setResponseHeader(VxStringUtils.byteSubstring(extractedInfo.getResponseHeader(), maxLength));
        extractedInfo.setResponseContent(VxStringUtils.byteSubstring(extractedInfo.getResponseContent(), maxLength));
    }
}
