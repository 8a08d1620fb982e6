/*
 * Callbacks that receive the request wrapper before the chain runs and the response wrapper after
 * it; both do nothing by default.
 */
package me.vectorx.spring.mvc.filter;

public interface VxApplicationWrapperAware {

  default void getRequestWrapper(VxApplicationRequestWrapper applicaitonRequestWapper) {}

  default void getResponseWrapper(VxApplicationResponseWrapper applicationResponseWrapper) {}

}
