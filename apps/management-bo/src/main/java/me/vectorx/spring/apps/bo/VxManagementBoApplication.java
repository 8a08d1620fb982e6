package me.vectorx.spring.apps.bo;

import me.vectorx.spring.core.app.VxApplicationRunner;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 관리 백오피스(REST) 서버 시작 클래스
 */
@SpringBootApplication
public class VxManagementBoApplication {

    public static void main(String[] args) throws Exception {
        VxApplicationRunner.run(VxManagementBoApplication.class, args);
    }
}
