package me.vectorx.spring.data.file.processor;

/**
 *
 * VxFileOperationProcessor를 스레드로컬방식으로 선언하여
 * 특정 파일그룹에대한 파일 시스템을 안전하게 실행할 수 있도록 보장한다.
 *
 */
public class VxFileOperationProcessorContextHolder {

  /**
   * The processor is held per thread. Callers must call clear() so that pooled threads do not keep
   * a stale processor.
   */
  private static final ThreadLocal<VxFileOperationProcessor> contextHolder = new ThreadLocal<>();

  public static void setProcessor(VxFileOperationProcessor processor) {
    contextHolder.set(processor);
  }

  public static VxFileOperationProcessor getProcessor() {
    return contextHolder.get();
  }

  public static void clear() {
    contextHolder.remove();
  }

}
