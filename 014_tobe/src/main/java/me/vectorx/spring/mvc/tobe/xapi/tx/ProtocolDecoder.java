/*
 * Contract ProtocolFilterFactory requires of decoder streams; end may throw PlatformException.
 */
package me.vectorx.spring.mvc.tobe.xapi.tx;

public interface ProtocolDecoder {

    public void end() throws PlatformException;
}
