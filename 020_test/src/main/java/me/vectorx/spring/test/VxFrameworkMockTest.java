/*
 * Framework test base with the Spring JUnit Jupiter extension registered explicitly.
 */
package me.vectorx.spring.test;

import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.test.context.junit.jupiter.SpringExtension;

@ExtendWith(SpringExtension.class)
public class VxFrameworkMockTest extends VxFrameworkTest {}
