package me.vectorx.spring.core.utils.enc;

/**
 * Same encoder as {@link VxBase62}, under its older name.
 */
public class Base62 extends VxBase62 {

    private Base62() {
    }
}
