/*
 * Contract ProtocolFilterFactory requires of encoder streams; end may throw PlatformException.
 */
package me.vectorx.spring.mvc.tobe.xapi.tx;

public interface ProtocolEncoder {

    public void end() throws PlatformException;
}
