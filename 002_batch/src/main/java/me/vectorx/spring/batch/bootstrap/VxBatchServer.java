/*
 * Starts a servlet-based Spring Boot application from stored source classes. run copies the list
 * into an array, builds a SpringApplicationBuilder in SERVLET mode, and passes the first class to
 * applyBasePackage. It then appends the framework property source files before building and
 * running with the given arguments.
 */
package me.vectorx.spring.batch.bootstrap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.vectorx.spring.core.app.VxApplicationConfigurationSupport;

import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ApplicationContext;

public class VxBatchServer {

  /**
   * Private, and only the constructor adds to it, so it holds exactly one class when run copies
   * it.
   */
  private List<Class> classList = new ArrayList<>();

  public VxBatchServer(Class clazz) {
    classList.add(clazz);
  }

  public ApplicationContext run(final String[] args) throws IOException {

    final Class[] classList = new Class[this.classList.size()];
    for (int i = 0; i < this.classList.size(); i++) {
      classList[i] = this.classList.get(i);
    }

    final SpringApplicationBuilder builder =
        new SpringApplicationBuilder(classList)
            .web(WebApplicationType.SERVLET);

    // Index 0 is always present here, because the constructor adds one class.
    VxApplicationConfigurationSupport.applyBasePackage(classList[0]);
    VxApplicationConfigurationSupport.appendPropertySources(builder,
        VxApplicationConfigurationSupport.getFrameworkPropertySourceFileNames());

    return builder.build().run(args);
  }
}
