package me.vectorx.spring.test.utils;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import me.vectorx.spring.core.utils.spring.VxProfileSupport;

/**
 * VxFrameworkTest 가 사용할 모듈, 프로파일, 설정 파일을 지정합니다.
 * <p>
 * 포함할 모듈의 플래그를 켜면 그 모듈의 vx-*.yml 이 로드되고, 꺼진 모듈의 자동 설정은 제외됩니다.
 */
@Getter
@Setter
@NoArgsConstructor
public class VxFrameworkConfigurer {

    private String activeProfile = VxProfileSupport.LOCAL_PROFILE;
    private List<String> addtionalProfiles;
    /**
     * 모듈 설정 파일 뒤에 추가로 로드할 classpath 파일 이름입니다.
     */
    private List<String> propertyFiles = new ArrayList<>();

    private boolean includeData;
    private boolean includeDataJpa;
    private boolean includeDataMybatis;
    private boolean includeDataRedis;
    private boolean includeWebServlet;
    private boolean includeWebServletRest;
    private boolean includeWebServletView;
    private boolean includeWebServletTobe;
    private boolean includeNet;
    private boolean includeSecurity;
    private boolean includeSecurityJwt;
    private boolean includeManagementCore;
    private boolean includeManagementBo;
    private boolean includeBatch;
    private boolean includeBatchManager;
    private boolean includeBatchWorker;
    private boolean includeCloud;
    private boolean includeCloudGateway;
    private boolean includeCloudEurekaServer;
    private boolean includeCloudEurekaClient;
    private boolean includeCloudAws;
}
