package me.vectorx.spring.management.bo.controllers;

import java.util.List;

import me.vectorx.spring.management.models.VxPrivateInfoAccessHistoryEntity;
import me.vectorx.spring.management.services.VxPrivateInfoAccessHistoryService;
import me.vectorx.spring.mvc.handler.resolver.VxJsonStringParameter;
import me.vectorx.spring.mvc.rest.utils.VxRestUtils;
import me.vectorx.spring.security.authority.permission.VxPermission;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 개인 정보 접근 이력 REST API End Point
 */
@RestController
@RequestMapping("${vx.management.core.system-api-url-prefix}/private-info-history")
public class VxPrivateInfoAccessHistoryController {

    @Autowired
    private VxPrivateInfoAccessHistoryService privateInfoAccessHistoryService;

    /**
     * 개인 정보 접근 이력 가져오기
     *
     * @param criteria 조회 조건
     * @return 개인 정보 접근 이력 반환 객체 목록
     */
    @VxPermission
    @GetMapping("")
    public List<VxPrivateInfoAccessHistoryEntity> getHistories(@VxJsonStringParameter VxPrivateInfoAccessHistoryEntity.Criteria criteria) {
        return privateInfoAccessHistoryService.getHistories(VxRestUtils.getCurrentApiHeader(), criteria);
    }

    /**
     * 개인 정보 접근 이력 추가
     *
     * @param history 추가될 개인 정보 접근 이력 정보
     * @return 추가된 건수
     */
    @VxPermission
    @PostMapping("")
    public int addHistory(@RequestBody VxPrivateInfoAccessHistoryEntity history) {
        return privateInfoAccessHistoryService.addHistory(history);
    }
}
