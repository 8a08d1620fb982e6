/*
 * Lets a component hook into both HttpSecurity and WebSecurity setup, before and after the shared
 * configuration; every hook defaults to doing nothing, so implementers override only what they
 * need.
 */
package me.vectorx.spring.security.config;

import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.builders.WebSecurity;

public interface VxSecurityConfigure {
  default void preConfigure(HttpSecurity http) throws Exception {}

  default void preConfigure(WebSecurity web) throws Exception {}

  default void postConfigure(HttpSecurity http) throws Exception {}

  default void postConfigure(WebSecurity web) throws Exception {}

}
