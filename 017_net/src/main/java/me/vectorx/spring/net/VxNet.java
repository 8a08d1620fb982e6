/*
 * Declares an empty public class with no fields or methods.
 */
package me.vectorx.spring.net;

public class VxNet {
}
