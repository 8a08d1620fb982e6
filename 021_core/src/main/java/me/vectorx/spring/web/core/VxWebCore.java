/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package me.vectorx.spring.web.core;

public class VxWebCore {
}
