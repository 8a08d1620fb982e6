/*
 * STAND-IN (stubs/): the PlatformZlib protocol decoder. The framing of compressed X-API data
 * belongs to the maker of the protocol and is not used by any job of this project (nothing adds
 * the PlatformZlib protocol type). PlatformZlibByteDecoder exists because ProtocolFilterFactory
 * names it; its constructor refuses with a PlatformException naming the protocol, so the factory
 * gives null and the transaction fails with "Could not create ProtocolDecoder: PlatformZlib".
 */
package me.vectorx.spring.mvc.tobe.xapi.tx.impl;

import java.io.FilterInputStream;
import java.io.InputStream;

import me.vectorx.spring.mvc.tobe.xapi.tx.PlatformException;
import me.vectorx.spring.mvc.tobe.xapi.tx.ProtocolDecoder;

public class PlatformZlibByteDecoder extends FilterInputStream implements ProtocolDecoder {

    public PlatformZlibByteDecoder(InputStream in) throws PlatformException {
        super(in);
        throw new PlatformException("PlatformZlib is not supported");
    }

    @Override
    public void end() throws PlatformException {
        throw new PlatformException("PlatformZlib is not supported");
    }
}
