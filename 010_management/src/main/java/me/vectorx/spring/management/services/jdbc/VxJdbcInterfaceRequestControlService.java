/*
 * Reads and writes interface request-control records over JDBC: a master row in the table mapped
 * from "ifs_rc" and zero or more channel rows in the table mapped from "ifs_rcc", linked by
 * REQ_CTRL_ID. find lists master rows only, while findById also loads the channel rows and
 * attaches them. add takes a new id from generateNewId, inserts the master row, then stamps that
 * id on each channel and inserts it through addChannel. edit and remove call removeChannel so
 * channels are replaced or deleted along with their master. Each public write returns only the
 * master statement's affected-row count.
 */
package me.vectorx.spring.management.services.jdbc;

import java.sql.PreparedStatement;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import me.vectorx.spring.data.utils.VxJdbcTemplateService;
import me.vectorx.spring.management.models.VxInterfaceRequestControlChannelEntity;
import me.vectorx.spring.management.models.VxInterfaceRequestControlEntity;
import me.vectorx.spring.management.services.VxInterfaceRequestControlService;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;

public class VxJdbcInterfaceRequestControlService extends VxJdbcTemplateService implements VxInterfaceRequestControlService {

    /**
     * The query starts from "WHERE 1=1" so each optional filter can be appended the same way as "
     * AND ...". The column aliases match the entity's property names, so BeanPropertyRowMapper can
     * fill the beans. Channels are not loaded here.
     */
    @Override
    public List<VxInterfaceRequestControlEntity> find(VxInterfaceRequestControlEntity.Criteria criteria) {
        String masterTableName = getMappedTableName("ifs_rc");

        List<Object> params = new LinkedList<>();
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("SELECT A.REQ_CTRL_ID AS reqCtrlId, ")
                .append(" A.SYS_CD AS sysCd, ")
                .append(" A.TITLE AS title, ")
                .append(" A.RMK AS rmk, ")
                .append(" A.URL_PTRN_VAL AS urlPtrnVal, ")
                .append(" A.USE_YN AS useYn ")
                .append("FROM ").append(masterTableName).append(" A ")
                .append("WHERE 1=1 ");

        // StringUtils.isNotEmpty is false for both null and "", so either one leaves the filter
        // out. Params are added in the same order as their placeholders, because binding is
        // positional.
        if(StringUtils.isNotEmpty(criteria.getSysCd())) {
            queryBuilder.append(" AND A.SYS_CD = ? ");
            params.add(criteria.getSysCd());
        }

        if(StringUtils.isNotEmpty(criteria.getUseYn())) {
            queryBuilder.append(" AND A.USE_YN = ? ");
            params.add(criteria.getUseYn());
        }

        // With no filter set, params is empty and every master row is returned.
        return jdbcTemplate.query(
                queryBuilder.toString(),
                params.toArray(),
                new BeanPropertyRowMapper<>(VxInterfaceRequestControlEntity.class)
        );
    }

    /**
     * Runs two queries: first the master row by id, then the channel rows with the same
     * REQ_CTRL_ID, which are attached to the returned entity. A record with no channels gets an
     * empty list.
     */
    @Override
    public VxInterfaceRequestControlEntity findById(Integer reqCtrlId) {
        String masterTableName = getMappedTableName("ifs_rc");

        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("SELECT A.REQ_CTRL_ID AS reqCtrlId, ")
                .append(" A.SYS_CD AS sysCd, ")
                .append(" A.TITLE AS title, ")
                .append(" A.RMK AS rmk, ")
                .append(" A.URL_PTRN_VAL AS urlPtrnVal, ")
                .append(" A.USE_YN AS useYn ")
                .append("FROM ").append(masterTableName).append(" A ")
                .append("WHERE A.REQ_CTRL_ID = ? ");

        VxInterfaceRequestControlEntity info = jdbcTemplate.queryForObject(
                queryBuilder.toString(),
                new Object[] { reqCtrlId },
                new BeanPropertyRowMapper<>(VxInterfaceRequestControlEntity.class)
        );
        
        if(info == null) return null;
        
        String tableName = getMappedTableName("ifs_rcc");

        queryBuilder = new StringBuilder();
        queryBuilder.append("SELECT A.REQ_CTRL_ID AS reqCtrlId, ")
                .append(" A.CHNL_CD AS chnlCd, ")
                .append(" A.CTRL_MIN AS ctrlMin, ")
                .append(" A.MAX_REQ_NUM AS maxReqNum ")
                .append("FROM ").append(tableName).append(" A ")
                .append("WHERE A.REQ_CTRL_ID = ? ");

        List<VxInterfaceRequestControlChannelEntity> channels = jdbcTemplate.query(
                queryBuilder.toString(),
                new Object[] { reqCtrlId },
                new BeanPropertyRowMapper<>(VxInterfaceRequestControlChannelEntity.class)
        );

        info.setChannels(channels);

        return info;
    }

    /**
     * Returns one more than the largest REQ_CTRL_ID, e.g. 8 when the largest is 7. On an empty
     * table MAX yields NULL and NULL + 1 stays NULL, so the Optional falls back to 1.
     */
    @Override
    public Integer generateNewId() {
        String masterTableName = getMappedTableName("ifs_rc");

        Integer id = jdbcTemplate.queryForObject(
                "SELECT MAX(REQ_CTRL_ID) + 1 FROM " + masterTableName,
                new Object[] { },
                Integer.class
        );

        return Optional.ofNullable(id).orElse(1);
    }

    /**
     * The id is read first and then used in a separate insert; synchronized stops two add calls on
     * this same instance from interleaving between those steps. Each channel takes the generated
     * id, replacing any id it held. Channel insert counts are not included in the returned value.
     */
    @Override
    public synchronized int add(VxInterfaceRequestControlEntity info) {
        Integer reqCtrlId = generateNewId();

        int affected = jdbcTemplate.update(con -> {
            String masterTableName = getMappedTableName("ifs_rc");

            PreparedStatement pstmt = con.prepareStatement(
                    new StringBuilder().append("INSERT INTO ").append(masterTableName).append(" (")
                            .append("REQ_CTRL_ID, ")
                            .append("SYS_CD, ")
                            .append("TITLE, ")
                            .append("RMK, ")
                            .append("URL_PTRN_VAL, ")
                            .append("USE_YN, ")
                            .append("REG_DTTM, ")
                            .append("REG_USR_ID, ")
                            .append("REG_USR_IP, ")
                            .append("UPD_DTTM, ")
                            .append("UPD_USR_ID, ")
                            .append("UPD_USR_IP ")
                            .append(") VALUES (")
                            .append("?, ?, ?, ?, ?, ?, CURRENT_TIMESTAMP, ?, ?, CURRENT_TIMESTAMP, ?, ?)")
                            .toString()
            );

            // Parameters are bound by position. There are ten placeholders, because REG_DTTM and
            // UPD_DTTM are filled with CURRENT_TIMESTAMP in the SQL itself, and the setter order
            // must match the column list.
            int index = 1;
            pstmt.setInt(index++, reqCtrlId);
            pstmt.setString(index++, info.getSysCd());
            pstmt.setString(index++, info.getTitle());
            pstmt.setString(index++, info.getRmk());
            pstmt.setString(index++, info.getUrlPtrnVal());
            pstmt.setString(index++, info.getUseYn());
            pstmt.setString(index++, info.getRegUsrId());
            pstmt.setString(index++, info.getRegUsrIp());
            pstmt.setString(index++, info.getUpdUsrId());
            pstmt.setString(index++, info.getUpdUsrIp());

            return pstmt;
        });

        // isNotEmpty treats a null channel list like an empty one; either way only the master row
        // is inserted.
        if(CollectionUtils.isNotEmpty(info.getChannels())) {
            for(VxInterfaceRequestControlChannelEntity channel : info.getChannels()) {
                channel.setReqCtrlId(reqCtrlId);
                addChannel(channel);
            }
        }

        return affected;
    }

    /**
     * Updates the editable columns of the master row; SYS_CD and the REG_ columns keep their
     * inserted values. Channels are then replaced as a whole: every existing row for the id is
     * deleted and the given list is reinserted, so a null or empty list leaves the record with no
     * channels.
     */
    @Override
    public int edit(VxInterfaceRequestControlEntity info) {
        int affected = jdbcTemplate.update(con -> {
            String masterTableName = getMappedTableName("ifs_rc");

            PreparedStatement pstmt = con.prepareStatement(
                    new StringBuilder().append("UPDATE ").append(masterTableName).append(" SET ")
                            .append("TITLE = ?, ")
                            .append("RMK = ?, ")
                            .append("URL_PTRN_VAL = ?, ")
                            .append("USE_YN = ?, ")
                            .append("UPD_DTTM = CURRENT_TIMESTAMP, ")
                            .append("UPD_USR_ID = ?, ")
                            .append("UPD_USR_IP = ? ")
                            .append(" WHERE REQ_CTRL_ID = ? ")
                            .toString()
            );

            // The id is bound last because its placeholder sits in the WHERE clause, after the six
            // SET values.
            int index = 1;
            pstmt.setString(index++, info.getTitle());
            pstmt.setString(index++, info.getRmk());
            pstmt.setString(index++, info.getUrlPtrnVal());
            pstmt.setString(index++, info.getUseYn());
            pstmt.setString(index++, info.getUpdUsrId());
            pstmt.setString(index++, info.getUpdUsrIp());
            pstmt.setInt(index++, info.getReqCtrlId());

            return pstmt;
        });

        // Runs whatever the UPDATE returned, so channels are cleared and reinserted for the id
        // even when no master row matched.
        removeChannel(info.getReqCtrlId());

        if(CollectionUtils.isNotEmpty(info.getChannels())) {
            for(VxInterfaceRequestControlChannelEntity channel : info.getChannels()) {
                channel.setReqCtrlId(info.getReqCtrlId());
                addChannel(channel);
            }
        }

        return affected;
    }

    /**
     * Deletes the master row first and then its channels. The returned count covers only the
     * master row, so 0 means no record had that id, although any channel rows with that id are
     * still deleted.
     */
    @Override
    public int remove(Integer reqCtrlId) {
        int affected = jdbcTemplate.update(con -> {
            String tableName = getMappedTableName("ifs_rc");

            PreparedStatement pstmt = con.prepareStatement(
                    new StringBuilder().append("DELETE FROM ").append(tableName).append(" ")
                            .append("WHERE REQ_CTRL_ID = ? ")
                            .toString()
            );

            int index = 1;
            pstmt.setInt(index++, reqCtrlId);

            return pstmt;
        });

        removeChannel(reqCtrlId);

        return affected;
    }

    /**
     * Inserts one channel row; the caller must set REQ_CTRL_ID first, as add and edit do. The
     * eight placeholders follow the column order, and both timestamps come from CURRENT_TIMESTAMP.
     */
    protected int addChannel(VxInterfaceRequestControlChannelEntity channel) {
        return jdbcTemplate.update(con -> {
            String tableName = getMappedTableName("ifs_rcc");

            PreparedStatement pstmt = con.prepareStatement(
                    new StringBuilder().append("INSERT INTO ").append(tableName).append(" (")
                            .append("REQ_CTRL_ID, ")
                            .append("CHNL_CD, ")
                            .append("CTRL_MIN, ")
                            .append("MAX_REQ_NUM, ")
                            .append("REG_DTTM, ")
                            .append("REG_USR_ID, ")
                            .append("REG_USR_IP, ")
                            .append("UPD_DTTM, ")
                            .append("UPD_USR_ID, ")
                            .append("UPD_USR_IP ")
                            .append(") VALUES (")
                            .append("?, ?, ?, ?, CURRENT_TIMESTAMP, ?, ?, CURRENT_TIMESTAMP, ?, ?)")
                            .toString()
            );

            int index = 1;
            pstmt.setInt(index++, channel.getReqCtrlId());
            pstmt.setString(index++, channel.getChnlCd());
            pstmt.setInt(index++, channel.getCtrlMin());
            pstmt.setInt(index++, channel.getMaxReqNum());
            pstmt.setString(index++, channel.getRegUsrId());
            pstmt.setString(index++, channel.getRegUsrIp());
            pstmt.setString(index++, channel.getUpdUsrId());
            pstmt.setString(index++, channel.getUpdUsrIp());

            return pstmt;
        });
    }

    /**
     * Deletes every channel row for the id and returns how many were removed; 0 is normal for a
     * record without channels.
     */
    protected int removeChannel(Integer reqCtrlId) {
        return jdbcTemplate.update(con -> {
            String tableName = getMappedTableName("ifs_rcc");

            PreparedStatement pstmt = con.prepareStatement(
                    new StringBuilder().append("DELETE FROM ").append(tableName).append(" ")
                            .append("WHERE REQ_CTRL_ID = ? ")
                            .toString()
            );

            int index = 1;
            pstmt.setInt(index++, reqCtrlId);

            return pstmt;
        });
    }

}
