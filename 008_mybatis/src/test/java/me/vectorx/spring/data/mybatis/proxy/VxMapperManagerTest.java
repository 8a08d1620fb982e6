package me.vectorx.spring.data.mybatis.proxy;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.datasource.VxMultiDataSourceProperties;
import me.vectorx.spring.data.domains.VxPaginationList;
import me.vectorx.spring.data.domains.VxPaginationRequest;
import me.vectorx.spring.data.domains.VxPaginationRequest.Order;
import me.vectorx.spring.data.domains.VxPaginationRequest.OrderDirection;
import me.vectorx.spring.data.mapping.VxTableEntityMapper;
import me.vectorx.spring.data.mybatis.config.DynamicMapperScanConfigurer;
import me.vectorx.spring.data.mybatis.config.DynamicSqlSessionFactoryConfigurer;
import me.vectorx.spring.data.mybatis.executor.VxMybatisStatementExecutor;
import me.vectorx.spring.data.mybatis.properties.VxDataMybatisProperties;
import me.vectorx.spring.data.mybatis.provider.VxMybatisVendorDatabaseIdProvider;
import me.vectorx.spring.data.properties.VxDataProperties;

import org.apache.ibatis.mapping.DatabaseIdProvider;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.scripting.LanguageDriver;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.type.TypeHandler;
import org.junit.jupiter.api.Test;
import org.mybatis.spring.SqlSessionTemplate;
import org.mybatis.spring.boot.autoconfigure.ConfigurationCustomizer;
import org.mybatis.spring.boot.autoconfigure.MybatisProperties;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseBuilder;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseType;

/**
 * VxMapperManager 로 발급한 매퍼의 statement 실행과 페이징(페이지 + 전체 건수)을 H2 에서 확인한다.
 * 빈 구성은 VxDataMybatisAutoConfiguration 과 같다. (SqlSessionFactory 는 DynamicSqlSessionFactoryConfigurer 가 등록)
 */
@SpringBootTest(classes = VxMapperManagerTest.Config.class, properties = {
        "spring.config.import=classpath:vx-data.yml,classpath:vx-data-mybatis.yml",
        "vx.data.datasource.enabled=true",
        "vx.data.datasource.default-datasource-name=main",
        "mybatis.mapper-locations=classpath:vxmapper/test/*.xml",
        "mybatis.configuration.map-underscore-to-camel-case=true"
})
class VxMapperManagerTest {

    @Test
    void runsStatementsAndPagesWithTotalCount() {
        VxSampleMapper mapper = VxMapperManager.get(VxSampleMapper.class);
        for (int i = 1; i <= 5; i++) {
            assertThat(mapper.insert(new VxSampleMapper.Item(i, "item" + i, "A"))).isEqualTo(1);
        }
        mapper.insert(new VxSampleMapper.Item(6, "item6", "B"));

        // 2 건씩 2 페이지, ITEM_ID 내림차순 → 3, 2 / 전체 5 건
        List<VxSampleMapper.Item> page = mapper.selectByGroup("A", VxPaginationRequest.pageRequest(2, 2, Order.of("ITEM_ID", OrderDirection.DESC)));

        assertThat(page).extracting(VxSampleMapper.Item::getItemId).containsExactly(3, 2);
        assertThat(((VxPaginationList<?>) page).getPaginationInfo().getTotalCount()).isEqualTo(5);
        assertThat(((VxPaginationList<?>) page).getPaginationInfo().getPage()).isEqualTo(2);

        // 페이징 요청 없이는 전체 목록
        assertThat(mapper.selectByGroup("A", null)).hasSize(5);

        // resultType VxCamelCaseMap 은 컬럼명을 camelCase 키로 담는다
        List<Map<String, Object>> rows = mapper.selectMaps(4);
        assertThat(rows.get(0)).containsEntry("itemId", 4).containsEntry("itemNm", "item4");
    }

    @Configuration
    @EnableConfigurationProperties({MybatisProperties.class, VxMultiDataSourceProperties.class, VxDataProperties.class, VxDataMybatisProperties.class})
    static class Config {

        @Bean
        static VxApplicationContextProvider vxApplicationContextProvider() {
            return new VxApplicationContextProvider();
        }

        @Bean
        DataSource dataSource() {
            return new EmbeddedDatabaseBuilder().setType(EmbeddedDatabaseType.H2).generateUniqueName(true)
                    .addScript("classpath:vx-sample-schema.sql").build();
        }

        @Bean
        static DynamicMapperScanConfigurer dynamicMapperScanConfigurer(final VxMultiDataSourceProperties multiDataSourceProperties) {
            return new DynamicMapperScanConfigurer(multiDataSourceProperties);
        }

        @Bean
        static DynamicSqlSessionFactoryConfigurer dynamicSqlSessionFactoryConfigurer(final MybatisProperties properties,
                                                                                     final VxDataProperties dataProperties,
                                                                                     final VxDataMybatisProperties dataMybatisProperties,
                                                                                     final ObjectProvider<DatabaseIdProvider> databaseIdProvider,
                                                                                     final ObjectProvider<Interceptor[]> interceptorsProvider,
                                                                                     final ObjectProvider<TypeHandler[]> typeHandlersProvider,
                                                                                     final ObjectProvider<LanguageDriver[]> languageDriversProvider,
                                                                                     final ObjectProvider<List<ConfigurationCustomizer>> configurationCustomizersProvider,
                                                                                     final ObjectProvider<DataSource> dataSourceProvider) {
            return new DynamicSqlSessionFactoryConfigurer(properties, dataProperties, dataMybatisProperties, databaseIdProvider,
                    interceptorsProvider, typeHandlersProvider, languageDriversProvider, configurationCustomizersProvider,
                    dataSourceProvider, null);
        }

        @Bean
        static DatabaseIdProvider vendorDatabaseIdProvider() {
            return new VxMybatisVendorDatabaseIdProvider();
        }

        @Bean
        SqlSessionTemplate sqlSessionTemplate(SqlSessionFactory sqlSessionFactory) {
            return new SqlSessionTemplate(sqlSessionFactory);
        }

        @Bean
        VxMybatisStatementExecutor statementExecutor(SqlSessionTemplate sqlSessionTemplate) {
            return new VxMybatisStatementExecutor(sqlSessionTemplate);
        }

        @Bean
        VxTableEntityMapper vxTableEntityMapper() {
            return new VxTableEntityMapper();
        }
    }
}
