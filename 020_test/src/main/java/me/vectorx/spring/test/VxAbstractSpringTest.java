/*
 * Empty common base type for the Spring test bases in this package.
 */
package me.vectorx.spring.test;

public abstract class VxAbstractSpringTest {}
