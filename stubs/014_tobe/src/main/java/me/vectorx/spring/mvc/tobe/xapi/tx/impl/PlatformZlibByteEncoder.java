/*
 * STAND-IN (stubs/): the PlatformZlib protocol encoder. The framing of compressed X-API data
 * belongs to the maker of the protocol and is not used by any job of this project (nothing adds
 * the PlatformZlib protocol type). PlatformZlibByteEncoder exists because ProtocolFilterFactory
 * names it; its constructor refuses with a PlatformException naming the protocol, so the factory
 * gives null and the transaction fails with "Could not create ProtocolEncoder: PlatformZlib".
 */
package me.vectorx.spring.mvc.tobe.xapi.tx.impl;

import java.io.FilterOutputStream;
import java.io.OutputStream;

import me.vectorx.spring.mvc.tobe.xapi.tx.PlatformException;
import me.vectorx.spring.mvc.tobe.xapi.tx.ProtocolEncoder;

public class PlatformZlibByteEncoder extends FilterOutputStream implements ProtocolEncoder {

    public PlatformZlibByteEncoder(OutputStream out) throws PlatformException {
        super(out);
        throw new PlatformException("PlatformZlib is not supported");
    }

    @Override
    public void end() throws PlatformException {
        throw new PlatformException("PlatformZlib is not supported");
    }
}
