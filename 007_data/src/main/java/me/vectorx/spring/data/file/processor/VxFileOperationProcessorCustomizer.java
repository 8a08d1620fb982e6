/*
 * Hooks into a processor: it runs customize during context setup, before autowiring, and uses
 * supports to choose file groups.
 */
package me.vectorx.spring.data.file.processor;

@FunctionalInterface
public interface VxFileOperationProcessorCustomizer {

  void customize(VxFileOperationProcessor processor);

  /**
   * If not overridden, the processor accepts every file group id.
   */
  default boolean supports(String fileGrpId) {
    return true;
  }

}
