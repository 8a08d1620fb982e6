/*
 * Lists the view modes that can be set through vx.mvc.view.type.
 */
package me.vectorx.spring.mvc.view.properties;

public enum VxViewType {
    NONE, STATIC_RESOURCE, FRONT_SSR, THYEMELEAF, STATIC_THYEMELEAF
}
