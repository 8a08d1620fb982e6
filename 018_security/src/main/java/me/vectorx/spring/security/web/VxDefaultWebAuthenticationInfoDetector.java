package me.vectorx.spring.security.web;

import me.vectorx.spring.mvc.security.VxWebAuthenticationInfoDetector;
import me.vectorx.spring.security.authentication.VxAuthenticationManager;

/**
 * Uses {@link VxAuthenticationManager} to determine whether or not current request is authenticated.
 *
 * @see VxWebAuthenticationInfoDetector
 * @see VxAuthenticationManager
 */
public class VxDefaultWebAuthenticationInfoDetector implements VxWebAuthenticationInfoDetector {

  private VxAuthenticationManager authenticatioManager;

  public VxDefaultWebAuthenticationInfoDetector(
      VxAuthenticationManager authenticatioManager
  ) {
    this.authenticatioManager = authenticatioManager;
  }

  /**
   * Asks the manager on every call, with nothing cached. A null manager gets past the constructor
   * but makes this throw NullPointerException.
   */
  @Override
  public boolean authenticated() {
    return authenticatioManager.isAuthenticated();
  }

}
