package me.vectorx.spring.data.mybatis.pagination.domain;

import java.io.Serializable;

import lombok.Getter;

import me.vectorx.spring.data.domains.VxPaginationInfo;

/**
 * 페이징 조회 결과 정보 (페이지 번호, 페이지 크기, 전체 건수)
 */
@Getter
public class Paginator implements VxPaginationInfo, Serializable {
    private static final long serialVersionUID = -2429864663690465105L;

    private final int page;
    private final int limit;
    private final int totalCount;

    public Paginator(int page, int limit, int totalCount) {
        this.page = page;
        this.limit = limit;
        this.totalCount = totalCount;
    }
}
