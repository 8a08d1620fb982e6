/*
 * Declares an empty public class with no fields or methods.
 */
package me.vectorx.spring.core;

public class VxCore {
}
