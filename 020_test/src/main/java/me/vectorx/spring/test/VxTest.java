/*
 * Holds a shared property-name constant for the test runtime.
 */
package me.vectorx.spring.test;

public class VxTest {

    public static final String TEST_RUNTIME_PROPERTY = "vx.test.runtime";

}
