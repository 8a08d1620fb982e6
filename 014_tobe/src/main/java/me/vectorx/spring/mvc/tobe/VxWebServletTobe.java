/*
 * Empty public class that declares only the type, with no members.
 */
package me.vectorx.spring.mvc.tobe;

public class VxWebServletTobe {
}
