/*
 * Empty public class in the JWT package that declares no members.
 */
package me.vectorx.spring.security.jwt;

public class VxSecurityJwt {

    
    
}
