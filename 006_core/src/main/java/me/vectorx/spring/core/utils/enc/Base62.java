package me.vectorx.spring.core.utils.enc;

/**
 * Same encoder as {@link VxBase62}, under the name its callers use.
 */
public class Base62 extends VxBase62 {

    private Base62() {
    }
}
