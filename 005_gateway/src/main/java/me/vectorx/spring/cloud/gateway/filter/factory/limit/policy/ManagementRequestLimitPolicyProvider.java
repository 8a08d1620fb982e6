/*
 * Loads request limit policies from two database tables whose names come from the gateway
 * properties, using the inherited jdbcTemplate. The first query reads active master rows (USE_YN =
 * 'Y') into policies holding an id, a system and comma-split path patterns. The second query reads
 * every channel row and attaches a channel policy to the loaded policy with the same id. Rows with
 * no such policy are skipped. It returns the list from the first query, now filled with channel
 * limits.
 */
package me.vectorx.spring.cloud.gateway.filter.factory.limit.policy;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import me.vectorx.spring.cloud.gateway.properties.VxCloudGatewayProperties;
import me.vectorx.spring.data.utils.VxJdbcTemplateService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

public class ManagementRequestLimitPolicyProvider extends VxJdbcTemplateService implements RequestLimitPolicyProvider {
    private final VxCloudGatewayProperties properties;

    public ManagementRequestLimitPolicyProvider(
            VxCloudGatewayProperties properties
    ) {
        this.properties = properties;
    }

    @Override
    public List<RequestLimitPolicy> provide() {
        String masterTableName = properties
                .getFilter()
                .getRequestLimit()
                .getManagement()
                .getPolicyTableName();

        StringBuilder queryBuilder = new StringBuilder()
                //@formatter:off
                .append("SELECT A.REQ_CTRL_ID AS reqCtrlId, ")
                .append(" A.SYS_CD AS sysCd, ")
                .append(" A.URL_PTRN_VAL AS urlPtrnVal ")
                .append("FROM ").append(masterTableName).append(" A ")
                .append("WHERE USE_YN = 'Y' ")
                //@formatter:on
                ;

        List<RequestLimitPolicy> policies = jdbcTemplate.query(queryBuilder.toString(), new Object[]{}, new RowMapper<RequestLimitPolicy>() {
            @Override
            public RequestLimitPolicy mapRow(ResultSet rs, int rowNum) throws SQLException {
                RequestLimitPolicy policy = new RequestLimitPolicy();
                // Columns are read by position, so the SELECT order (id, system, pattern) must
                // stay in step with these indexes.
                policy.setId(rs.getInt(1));
                policy.setSystem(rs.getString(2));
                // Both lists start empty so later code can add to them and stream them without
                // null checks.
                policy.setPathPatterns(new ArrayList<>());
                policy.setChannelPolicies(new ArrayList<>());

                String pattern = rs.getString(3);

                if (StringUtils.isNotEmpty(pattern)) {
                    Stream.of(pattern.split(",")).forEach(p -> policy.getPathPatterns().add(p));
                }

                return policy;
            }
        });

        String tableName = properties
                .getFilter()
                .getRequestLimit()
                .getManagement()
                .getPolicyChannelTableName();

        queryBuilder = new StringBuilder()
                //@formatter:off
                .append("SELECT A.REQ_CTRL_ID AS reqCtrlId, ")
                .append(" A.CHNL_CD AS chnlCd, ")
                .append(" A.CTRL_MIN AS ctrlMin, ")
                .append(" A.MAX_REQ_NUM AS maxReqNum ")
                .append("FROM ").append(tableName).append(" A ")
                //@formatter:on
                ;

        // A ResultSetExtractor walks all rows itself, attaching each one to an existing policy
        // instead of building a new list.
        return jdbcTemplate.query(queryBuilder.toString(), new Object[]{}, new ResultSetExtractor<List<RequestLimitPolicy>>() {
            @Override
            public List<RequestLimitPolicy> extractData(ResultSet rs) throws SQLException, DataAccessException {
                while(rs.next()) {
                    // getInt returns 0 for SQL NULL, so such a row is looked up under id 0. Each
                    // row scans the policy list linearly.
                    Integer id = rs.getInt(1);
                    RequestLimitPolicy policy = policies.stream().filter(p -> p.getId().equals(id)).findFirst().orElse(null);

                    if (policy == null) {
                        continue;
                    }

                    RequestLimitPolicy.ChannelPolicy channelPolicy = new RequestLimitPolicy.ChannelPolicy();
                    channelPolicy.setChannel(rs.getString(2));
                    // A NULL MAX_REQ_NUM becomes 0, which the checker treats as no limit because
                    // it is below 1.
                    channelPolicy.setLimitCnt(rs.getInt(4));
                    policy.getChannelPolicies().add(channelPolicy);
                }
                return policies;
            }
        });
    }
}
