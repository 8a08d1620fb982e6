package me.vectorx.spring.data.domains;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.lang3.StringUtils;

/**
 * 기본 페이징 요청
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class VxDefaultPaginationRequest implements VxPaginationRequest {

    /** 현재 페이지 (1부터) */
    private Integer currentPage;
    /** 페이지 크기, 0 이면 전체 */
    private Integer pageSize;
    /** 정렬 */
    private List<Order> orders;

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class DefaultOrder implements Order {
        private String name;
        private OrderDirection direction;

        public static DefaultOrder of(String name, OrderDirection direction) {
            return new DefaultOrder(name, direction);
        }

        /**
         * "col desc" 형식. 마지막 단어가 asc/desc(대소문자 무시)면 방향으로, 아니면 전체가 컬럼명이고 ASC.
         * For example, "reg_dttm desc" gives (reg_dttm, DESC) and "name" gives (name, ASC).
         */
        public static DefaultOrder from(String orderByQuery) {
            String query = StringUtils.trimToEmpty(orderByQuery);
            int index = query.lastIndexOf(' ');
            if (index > 0) {
                String last = query.substring(index + 1);
                if ("asc".equalsIgnoreCase(last) || "desc".equalsIgnoreCase(last)) {
                    return new DefaultOrder(query.substring(0, index).trim(), OrderDirection.valueOf(last.toUpperCase()));
                }
            }
            return new DefaultOrder(query, OrderDirection.ASC);
        }
    }
}
