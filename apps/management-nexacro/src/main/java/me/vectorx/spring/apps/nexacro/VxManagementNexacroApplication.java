package me.vectorx.spring.apps.nexacro;

import me.vectorx.spring.core.app.VxApplicationRunner;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 관리 백오피스(Nexacro X-API) 서버 시작 클래스
 */
@SpringBootApplication
public class VxManagementNexacroApplication {

    public static void main(String[] args) throws Exception {
        VxApplicationRunner.run(VxManagementNexacroApplication.class, args);
    }
}
