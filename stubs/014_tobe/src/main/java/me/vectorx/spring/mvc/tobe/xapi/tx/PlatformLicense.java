/*
 * STAND-IN (stubs/): the X-API licence check. The check that a transaction's licence flag asks for
 * belongs to the maker of the X-API format and needs their licence, which this project does not
 * have. This stand-in therefore always refuses. HttpJavaTypePlatformResponse and
 * HttpPartPlatformResponse ask for the check on every request not addressed to localhost or
 * 127.0.0.1, so only those requests are answered.
 */
package me.vectorx.spring.mvc.tobe.xapi.tx;

class PlatformLicense {

    private PlatformLicense() {
    }

    static void check(PlatformTransaction transaction) throws PlatformException {
        throw new PlatformException("License check failed: no X-API license is available ("
                + transaction.toSimpleString() + "); only requests to localhost or 127.0.0.1 are served");
    }
}
