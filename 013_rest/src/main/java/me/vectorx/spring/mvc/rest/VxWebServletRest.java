/*
 * Declares an empty public class with no fields or methods.
 */
package me.vectorx.spring.mvc.rest;

public class VxWebServletRest {
}
