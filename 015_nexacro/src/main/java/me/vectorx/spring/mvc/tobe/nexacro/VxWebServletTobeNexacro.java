/*
 * Declares an empty public class with no fields, methods or annotations.
 */
package me.vectorx.spring.mvc.tobe.nexacro;

public class VxWebServletTobeNexacro {
}
