/*
 * Lombok utility class holding only a nested @Data type that has no fields.
 */
package me.vectorx.spring.data.mybatis.pagination.dialect;

import lombok.Data;
import lombok.experimental.UtilityClass;

@UtilityClass
public class PaginationQueryExtractor {

    @Data
    public static class ExtractedInfo {
    }
}
