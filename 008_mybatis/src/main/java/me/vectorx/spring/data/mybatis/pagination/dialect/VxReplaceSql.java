package me.vectorx.spring.data.mybatis.pagination.dialect;

/**
 * Paired SQL rewrite: replace before pagination processing, restore on the result.
 */
public interface VxReplaceSql {
    String replace(String sql);
    String restore(String original);
}
