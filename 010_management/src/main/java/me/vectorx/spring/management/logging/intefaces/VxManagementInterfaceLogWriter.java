/*
 * Writes one history row per logged interface call. It copies request, response and identity
 * details from the extracted info, and the interface definition when one is present. It then lets
 * each registered VxManagementInterfaceHistoryModifier adjust the row, and finally stores it
 * through the management service.
 */
package me.vectorx.spring.management.logging.intefaces;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.data.logging.interfaces.VxInterfaceLogWriter;
import me.vectorx.spring.data.logging.interfaces.holder.VxInterfaceHolderInfo;
import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceInfo;
import me.vectorx.spring.management.models.VxIfsHistoryEntity;
import me.vectorx.spring.management.services.VxManagementInterfaceService;
import me.vectorx.spring.security.authentication.VxAuthenticationManager;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
public class VxManagementInterfaceLogWriter implements VxInterfaceLogWriter {

	private VxManagementInterfaceService service;

	private List<VxManagementInterfaceHistoryModifier> modifiers;

	private VxAuthenticationManager manager;

	public VxManagementInterfaceLogWriter(VxManagementInterfaceService service, List<VxManagementInterfaceHistoryModifier> modifiers, VxAuthenticationManager manager) {
		this.service = service;
		this.modifiers = modifiers;
		this.manager = manager;
	}

	@Override
	public boolean supports(VxInterfaceInfo interfaceInfo, VxInterfaceHolderInfo.VxInterfaceExtractedInfo interfaceExtractedInfo) {
		// Accepts every interface call, so this writer logs all calls the framework hands it.
		return true;
	}

	/**
	 * REQUIRES_NEW makes the history row commit in its own transaction, independent of the
	 * caller's outcome. Spring applies this only when the call goes through its proxy.
	 */
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public void writeLog(VxInterfaceInfo interfaceInfo, VxInterfaceHolderInfo.VxInterfaceExtractedInfo interfaceExtractedInfo) {
		log.info("management log write : {}", interfaceExtractedInfo);

		VxIfsHistoryEntity historyModel = new VxIfsHistoryEntity();
		historyModel.setProcId(interfaceExtractedInfo.getProcessId());
		historyModel.setReqId(interfaceExtractedInfo.getRequestId());
		historyModel.setReqNo(interfaceExtractedInfo.getReqSeq());
		// When no interface info was resolved, the id, version, name and remark fields stay unset,
		// and the rest of the row is still filled.
		if(interfaceInfo != null){
			historyModel.setIfId(interfaceInfo.getId());
			historyModel.setIfVer(interfaceInfo.getVersion());
			historyModel.setIfNm(interfaceInfo.getName());
			historyModel.setRmk(interfaceInfo.getRmk());
		}
		historyModel.setSysCd(interfaceExtractedInfo.getSystemCode());
		historyModel.setChnlCd(interfaceExtractedInfo.getChannelCode());
		historyModel.setUrl(interfaceExtractedInfo.getRequestUrl());
		// Calls toString() on the HTTP method without a null check, so extracted info must always
		// carry a method.
		historyModel.setHttpMethCd(interfaceExtractedInfo.getHttpMethod().toString());
		historyModel.setProcMs(interfaceExtractedInfo.getProcMilliSeconds());
		//usr key는 인증결과를 저장해야함
		historyModel.setUsrKey(manager.getUserKey());
		// Stores the status as text, e.g. 404 becomes "404". A missing status stays null rather
		// than becoming the string "null".
		historyModel.setHttpSttCdVal(interfaceExtractedInfo.getHttpStatusCode() != null ? Integer.toString(interfaceExtractedInfo.getHttpStatusCode()) : null);
		historyModel.setResCdVal(interfaceExtractedInfo.getResponseCode());
		historyModel.setRegDttm(interfaceExtractedInfo.getStartDateTime());
		historyModel.setSuccYn(interfaceExtractedInfo.isSuccess() ? "Y" : "N");
		historyModel.setReqHedCont(interfaceExtractedInfo.getRequestHeader());
		historyModel.setReqPrmCont(interfaceExtractedInfo.getRequestParam());
		historyModel.setReqMsgCont(interfaceExtractedInfo.getRequestContent());
		historyModel.setResHedCont(interfaceExtractedInfo.getResponseHeader());
		historyModel.setResMsgCont(interfaceExtractedInfo.getResponseContent());

		// Modifiers run in list order after every field is set, so each can overwrite earlier
		// values. A null list skips this step.
		if(modifiers != null){
			for(VxManagementInterfaceHistoryModifier modifier : modifiers){
				modifier.modify(historyModel);
			}
		}

		// Persisted last so that changes made by the modifiers are included in the saved row.
		service.addInterfaceHistory(historyModel);
	}

}
