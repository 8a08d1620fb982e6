package me.vectorx.spring.management.bo.services.rest;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;
import me.vectorx.spring.management.mappers.VxBatchManagerMapper;
import me.vectorx.spring.management.models.VxBatchManagerEntity;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.converter.xml.MappingJackson2XmlHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * Base class for batch manager REST clients. The URI is endpoint + basePath + apiPath; for
 * example, "/manager" and "/m1/modify" give endpoint + "/manager/m1/modify".
 */
public abstract class VxBatchApiServiceTemplate {
    @Value("${vx.management.bo.batch.manager-endpoint}")
    private String managerEndpoint;
    private final String basePath;

    protected VxBatchApiServiceTemplate(String basePath) {
        this.basePath = basePath;
    }

    /**
     * Creates a new RestTemplate on each call. Subclasses can override this to supply a configured
     * one.
     */
    protected RestTemplate restTemplate() {
        RestTemplate restTemplate = new RestTemplate();
        // 배치 매니저는 JSON 으로 주고받는다. (XML 변환기가 앞에 있으면 요청 본문이 XML 로 간다)
        restTemplate.getMessageConverters().removeIf(MappingJackson2XmlHttpMessageConverter.class::isInstance);
        return restTemplate;
    }

    /**
     * The configured property takes precedence. Enabled managers are read from the bo database
     * only when it is empty.
     */
    private String endpoint() {
        if (StringUtils.isNotEmpty(managerEndpoint)) {
            return managerEndpoint;
        }
        // 1. bo 내부 DB에서 default endpoint 조회
        List<VxBatchManagerEntity> itemList = VxMapperManager.get(VxBatchManagerMapper.class).findAllEnabled();
        return itemList.stream()
                .sorted((left, right) -> {
                    if (left.isMaster() == right.isMaster()) return 0;
                    if (left.isMaster()) return -1;
                    return 1;
                })
                .map(VxBatchManagerEntity::getEndpoint)
                .findFirst()
                .orElse(this.managerEndpoint);
    }

    protected URI uri(String apiPath) {
        try {
            URI uri = new URI(this.endpoint() + this.basePath + apiPath);
            return uri;
        } catch (URISyntaxException e) {
            // Wrapped unchecked so that callers need not declare URISyntaxException.
            throw new RuntimeException(e);
        }
    }
}
