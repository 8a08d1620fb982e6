/*
 * Serves login history: paged listings enriched with formatted login and logout times and a
 * session length, current-access and access-count queries, hourly login counts for charts, and the
 * key, insert and update calls used to record a session. The listing and access queries mask text
 * fields in place when the criteria request it. In the listing, masking runs after the formatting,
 * on the entities already built.
 */
package me.vectorx.spring.management.services.defaults;

import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.List;

import me.vectorx.spring.core.utils.VxMaskingUtils;
import me.vectorx.spring.data.domains.VxPaginationRequest;
import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;
import me.vectorx.spring.management.mappers.VxLoginHistoryMapper;
import me.vectorx.spring.management.models.VxLoginHistoryEntity;
import me.vectorx.spring.management.services.VxLoginHistoryService;

public class VxDefaultLoginHistoryService implements VxLoginHistoryService {
    @Override
    public List<VxLoginHistoryEntity> getLoginHistories(VxPaginationRequest pagination, VxLoginHistoryEntity.Criteria criteria) {
        // Mutates the caller's pagination request so that newest registration first becomes the
        // default order.
        pagination.defaultOrder("REG_DTTM", VxPaginationRequest.OrderDirection.DESC);
        List<VxLoginHistoryEntity> loginHistList = VxMapperManager.get(VxLoginHistoryMapper.class)
                .select(pagination, criteria);

        loginHistList.forEach(loginHist -> {
            if (loginHist.getLoginDttm() != null) {
                loginHist.setFormatLoginDttm(loginHist.getLoginDttm().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            }

            if (loginHist.getLogotDttm() != null) {
                loginHist.setFormatLogotDttm(loginHist.getLogotDttm().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            }

            // Session length between login and logout as HH:mm:ss
            if (loginHist.getLoginDttm() != null && loginHist.getLogotDttm() != null) {
                // Each unit is measured from the login time advanced by the larger units already
                // counted, so no part is counted twice. Example: login 09:15:10 and logout
                // 11:47:05 give 2 hours. Minutes then run from 11:15:10 to 11:47:05, giving 31.
                // Seconds run from 11:46:10, giving 55, so useTime is 02:31:55.
                long hours = ChronoUnit.HOURS.between(loginHist.getLoginDttm(), loginHist.getLogotDttm());
                long mins = ChronoUnit.MINUTES.between(loginHist.getLoginDttm().plusHours(hours), loginHist.getLogotDttm());
                long seconds = ChronoUnit.SECONDS.between(loginHist.getLoginDttm().plusHours(hours).plusMinutes(mins), loginHist.getLogotDttm());

                // %02d only pads, so a session of 100 hours or more shows three hour digits.
                // useTime is set only when both timestamps exist.
                String useTimes = String.format("%02d", hours) + ":" + String.format("%02d", mins) + ":" + String.format("%02d", seconds);
                loginHist.setUseTime(useTimes);
            }
        });

        // Masking is applied in place to the whole page, and only when the criteria ask for it.
        if (criteria.isMaskPrivateInfo()) {
            VxMaskingUtils.maskTextFields(loginHistList);
        }

        return loginHistList;
    }

    @Override
    public int getKey() {
        return VxMapperManager.get(VxLoginHistoryMapper.class)
                .selectKey();
    }

    @Override
    public int addLoginHistory(VxLoginHistoryEntity loginHistory) {
        return VxMapperManager.get(VxLoginHistoryMapper.class)
                .insert(loginHistory);
    }

    @Override
    public int updateLoginHistory(VxLoginHistoryEntity loginHistory) {
        return VxMapperManager.get(VxLoginHistoryMapper.class)
                .update(loginHistory);
    }

    @Override
    public List<VxLoginHistoryEntity> getCurrentAcc(VxLoginHistoryEntity.Criteria criteria) {
        List<VxLoginHistoryEntity> histories = VxMapperManager.get(VxLoginHistoryMapper.class)
                .selectCurrentAcc(criteria);

        if (criteria.isMaskPrivateInfo()) {
            VxMaskingUtils.maskTextFields(histories);
        }

        return histories;
    }

    @Override
    public List<VxLoginHistoryEntity> getAccCnt(VxLoginHistoryEntity.Criteria criteria) {
        List<VxLoginHistoryEntity> histories = VxMapperManager.get(VxLoginHistoryMapper.class)
                .selectAccCnt(criteria);

        if (criteria.isMaskPrivateInfo()) {
            VxMaskingUtils.maskTextFields(histories);
        }

        return histories;
    }

    @Override
    public List<VxLoginHistoryEntity> getListHhChart(VxLoginHistoryEntity.Criteria criteria) {
        // Unlike the other queries, the hourly counts are returned without any masking step.
        return VxMapperManager.get(VxLoginHistoryMapper.class)
                .selectLoginCntPerHour(criteria);
    }
}
