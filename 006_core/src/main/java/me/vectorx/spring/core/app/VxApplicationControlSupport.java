/*
 * Shuts the running application down with a chosen exit code.
 */
package me.vectorx.spring.core.app;

import lombok.experimental.UtilityClass;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;

import org.springframework.boot.ExitCodeGenerator;
import org.springframework.boot.SpringApplication;

@UtilityClass
public class VxApplicationControlSupport {

    /**
     * 어플리케이션 종료
     * @param returnCode 종료 코드
     */
    public static void initiateShutdown(int returnCode){
        // The context comes from VxApplicationContextProvider, and the lambda makes returnCode the
        // code that SpringApplication.exit reports after closing it.
        SpringApplication.exit(VxApplicationContextProvider.get(), (ExitCodeGenerator) () -> returnCode);
    }
}
