/*
 * Records and reads interface call history and interface definitions through MyBatis mappers.
 * addIfsRequestHistory inserts a request-only history row and returns its id.
 * updateIfsResponseHistory then fills in the response half of that row using the same id.
 * getInterfaces loads every interface and attaches its matching channels and keys in memory.
 * History content fields are turned from null to "" before every insert or update.
 */
package me.vectorx.spring.management.services.defaults;

import java.util.List;
import java.util.stream.Collectors;

import me.vectorx.spring.core.process.VxProcessInfoUtils;
import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.exception.VxDataResponseCodes;
import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceInfo;
import me.vectorx.spring.data.logging.interfaces.info.logging.VxInterfaceRequestLoggingInfo;
import me.vectorx.spring.data.logging.interfaces.info.logging.VxInterfaceResponseLoggingInfo;
import me.vectorx.spring.data.logging.interfaces.store.VxInterfaceInfoStore;
import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;
import me.vectorx.spring.management.logging.intefaces.VxManagementInterfaceHistoryModifier;
import me.vectorx.spring.management.mappers.VxIfsChannelMapper;
import me.vectorx.spring.management.mappers.VxIfsHistoryMapper;
import me.vectorx.spring.management.mappers.VxIfsKeyMapper;
import me.vectorx.spring.management.mappers.VxIfsMapper;
import me.vectorx.spring.management.models.VxIfsChannelEntity;
import me.vectorx.spring.management.models.VxIfsEntity;
import me.vectorx.spring.management.models.VxIfsHistoryEntity;
import me.vectorx.spring.management.models.VxIfsKeyEntity;
import me.vectorx.spring.management.services.VxManagementInterfaceService;
import me.vectorx.spring.mvc.process.VxProcessInfoWebUtils;
import me.vectorx.spring.security.authentication.VxAuthenticationManager;

import org.apache.commons.lang3.StringUtils;

public class VxDefaultManagementInterfaceService implements VxManagementInterfaceService {

    /**
     * Supplies the user key stored on each request history row.
     */
    private VxAuthenticationManager authenticationManager;

    /**
     * May be null. When present, every modifier sees the fully built request history entity before
     * it is normalized and inserted.
     */
    private List<VxManagementInterfaceHistoryModifier> modifiers;

    public VxDefaultManagementInterfaceService(
            VxAuthenticationManager authenticationManager,
            List<VxManagementInterfaceHistoryModifier> modifiers
    ) {
        this.authenticationManager = authenticationManager;
        this.modifiers = modifiers;
    }

    /**
     * The history id comes from a separate selectKey query, not from the insert itself. Each call
     * takes a new key, so one history row must use a single call's result.
     */
    private Integer getKey() {
        return VxMapperManager.get(VxIfsHistoryMapper.class).selectKey();
    }

    /**
     * defaultIfEmpty maps both null and "" to "", so the net effect is that null content fields
     * become "".
     */
    private void normalizeContentField(VxIfsHistoryEntity historyModel) {
        historyModel.setReqMsgCont(StringUtils.defaultIfEmpty(historyModel.getReqMsgCont(), ""));
        historyModel.setResMsgCont(StringUtils.defaultIfEmpty(historyModel.getResMsgCont(), ""));
        historyModel.setReqPrmCont(StringUtils.defaultIfEmpty(historyModel.getReqPrmCont(), ""));
        historyModel.setReqHedCont(StringUtils.defaultIfEmpty(historyModel.getReqHedCont(), ""));
        historyModel.setResHedCont(StringUtils.defaultIfEmpty(historyModel.getResHedCont(), ""));
    }

    @Override
    public List<VxIfsEntity> getInterfaces() {
        // An empty Criteria is passed, so every interface row is loaded.
        List<VxIfsEntity> interfaces = VxMapperManager.get(VxIfsMapper.class).select(new VxIfsEntity.Criteria());

        // Channels and keys are each read once in full and matched per interface below. This
        // avoids one query per interface, but each interface scans both whole lists.
        List<VxIfsChannelEntity> interfaceChannels = VxMapperManager.get(VxIfsChannelMapper.class).select(VxIfsChannelEntity.Criteria.builder().build());
        List<VxIfsKeyEntity> interfaceKeys = VxMapperManager.get(VxIfsKeyMapper.class).select(VxIfsKeyEntity.Criteria.builder().build());

        interfaces.forEach(ifs -> {
            // A channel is attached only when both id and version match. For example, interface A
            // version 1 gets channels (A,1) but not (A,2). An interface with no match gets an
            // empty list.
            ifs.setChannels(interfaceChannels.stream().filter(channel -> ifs.getIfId().equals(channel.getIfId()) && ifs.getIfVer().equals(channel.getIfVer())).collect(Collectors.toList()));
            ifs.setKeys(interfaceKeys.stream().filter(key -> ifs.getIfId().equals(key.getIfId()) && ifs.getIfVer().equals(key.getIfVer())).collect(Collectors.toList()));
        });
        return interfaces;
    }

    @Override
    public int addInterfaceHistory(VxIfsHistoryEntity historyModel) {
        normalizeContentField(historyModel);
        // The key is assigned after normalization and before insert, so the returned id is the one
        // written.
        historyModel.setIfHistId(getKey());
        VxMapperManager.get(VxIfsHistoryMapper.class).insert(historyModel);
        return historyModel.getIfHistId();
    }

    @Override
    public Integer addIfsRequestHistory(VxInterfaceRequestLoggingInfo loggingInfo) {
        VxInterfaceInfoStore store = VxApplicationContextProvider.getBeanSafety(VxInterfaceInfoStore.class);

        // A missing store bean is reported with the same code as an unknown interface.
        if (store == null)
            throw VxDataResponseCodes.CANNOT_FOUND_INTEFACE.exception();

        VxInterfaceInfo interfaceInfo = store.get(loggingInfo.getId(), loggingInfo.getVersion());

        if (interfaceInfo == null)
            throw VxDataResponseCodes.CANNOT_FOUND_INTEFACE.exception();

        VxIfsHistoryEntity historyInfo = VxIfsHistoryEntity.builder()
                .ifHistId(getKey())
                .procId(VxProcessInfoUtils.getCurrentProcessId())
                .reqId(VxProcessInfoUtils.getCurrentRequestId())
                .reqNo(1)
                .ifId(interfaceInfo.getId())
                .ifVer(interfaceInfo.getVersion())
                .ifNm(interfaceInfo.getName())
                .sysCd(StringUtils.defaultIfEmpty(loggingInfo.getSystemCode(), VxProcessInfoWebUtils.getCurrentProcessInfo().getSystemCode()))
                .chnlCd(StringUtils.defaultIfEmpty(loggingInfo.getChannelCode(), VxProcessInfoWebUtils.getCurrentProcessInfo().getChannelCode()))
                .rmk(interfaceInfo.getRmk())
                .reqMsgCont(loggingInfo.getRequestContent())
                .usrKey(authenticationManager.getUserKey())
                .build();

        // Modifiers run in list order after the builder, so they can overwrite any built field.
        // Content they leave null still becomes "" below.
        if (modifiers != null) {
            for (VxManagementInterfaceHistoryModifier modifier : modifiers) {
                modifier.modify(historyInfo);
            }
        }

        normalizeHistoryInfo(historyInfo);
        // Only the request side is inserted here. The returned id must later be passed as the
        // loggingId of updateIfsResponseHistory to complete the row.
        VxMapperManager.get(VxIfsHistoryMapper.class).insertRequest(historyInfo);

        return historyInfo.getIfHistId();
    }

    @Override
    public Integer updateIfsResponseHistory(VxInterfaceResponseLoggingInfo logginInfo) {
        // Only the id, success flag and response fields are set. isSuccess maps to "Y" or "N".
        VxIfsHistoryEntity historyInfo = VxIfsHistoryEntity.builder()
                .ifHistId(logginInfo.getLoggingId())
                .succYn(logginInfo.isSuccess() ? "Y" : "N")
                .resCdVal(logginInfo.getResCode())
                .resMsgCont(logginInfo.getResponseContent())
                .build();

        // Normalization also sets this entity's request-side content fields to "", because they
        // were never set from the logging info.
        normalizeHistoryInfo(historyInfo);
        VxMapperManager.get(VxIfsHistoryMapper.class).updateResponse(historyInfo);
        return historyInfo.getIfHistId();
    }

    /**
     * Same null-to-"" conversion as normalizeContentField, used by the request and response
     * logging paths.
     */
    private void normalizeHistoryInfo(VxIfsHistoryEntity historyInfo) {
        historyInfo.setReqMsgCont(StringUtils.defaultIfEmpty(historyInfo.getReqMsgCont(), ""));
        historyInfo.setResMsgCont(StringUtils.defaultIfEmpty(historyInfo.getResMsgCont(), ""));
        historyInfo.setReqPrmCont(StringUtils.defaultIfEmpty(historyInfo.getReqPrmCont(), ""));
        historyInfo.setReqHedCont(StringUtils.defaultIfEmpty(historyInfo.getReqHedCont(), ""));
        historyInfo.setResHedCont(StringUtils.defaultIfEmpty(historyInfo.getResHedCont(), ""));
    }
}
