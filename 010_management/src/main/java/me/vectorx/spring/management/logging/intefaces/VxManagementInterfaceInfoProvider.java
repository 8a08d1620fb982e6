/*
 * Loads interface definitions from the management service and converts each into a VxInterfaceInfo
 * for the logging framework. The result is a map keyed by id and version. Code columns are turned
 * into enums through fromCode/from, and "Y"/"N" columns become booleans.
 */
package me.vectorx.spring.management.logging.intefaces;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceDirection;
import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceHttpMethod;
import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceInfo;
import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceLogType;
import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceType;
import me.vectorx.spring.data.logging.interfaces.provider.VxInterfaceInfoProvider;
import me.vectorx.spring.management.models.VxIfsEntity;
import me.vectorx.spring.management.services.VxManagementInterfaceService;

import org.apache.commons.lang3.StringUtils;

public class VxManagementInterfaceInfoProvider implements VxInterfaceInfoProvider {

	private VxManagementInterfaceService interfaceService;

	public VxManagementInterfaceInfoProvider(VxManagementInterfaceService interfaceService) {
		this.interfaceService = interfaceService;
	}

	@Override
	public Map<String, VxInterfaceInfo> get() {
		List<VxIfsEntity> interfaces = interfaceService.getInterfaces();
		Map<String, VxInterfaceInfo> interfaceMap = new HashMap<>();
		for(VxIfsEntity ifs : interfaces){
			// The key joins id and version with a comma, e.g. id "IF001" and version "2" give
			// "IF001,2". A later entity with the same key replaces the earlier one at the put
			// below.
			String interfaceKey = ifs.getIfId() + "," + ifs.getIfVer();
			VxInterfaceInfo interfaceInfo = new VxInterfaceInfo();
			interfaceInfo.setId(ifs.getIfId());
			interfaceInfo.setVersion(ifs.getIfVer());
			interfaceInfo.setName(ifs.getIfNm());
			interfaceInfo.setType(VxInterfaceType.fromCode(ifs.getIfTyCd()));
			interfaceInfo.setLogType(VxInterfaceLogType.fromCode(ifs.getIfLogTyCd()));
			interfaceInfo.setDirection(VxInterfaceDirection.fromCode(ifs.getIfDirCd()));
			interfaceInfo.setSystemCode(ifs.getSysCd());
			interfaceInfo.setRmk(ifs.getRmk());
			// Only an exact "Y" counts as true; null, "N" or lowercase "y" yield false. The same
			// rule applies to the other Yn flags below.
			interfaceInfo.setLimitByIpAddress("Y".equals(ifs.getIpLmtYn()));
			interfaceInfo.setAllowedIpAddresses(ifs.getIpList());
			interfaceInfo.setUrl(ifs.getUrl());
			interfaceInfo.setHttpMethod(VxInterfaceHttpMethod.from(ifs.getHttpMethCd()));
			interfaceInfo.setAllowedAuthenticated("Y".equals(ifs.getCertNecYn()));
			interfaceInfo.setLimitByChannel("Y".equals(ifs.getChnlLmtYn()));
			// Streams the channel list directly, so getChannels() must return a list, possibly
			// empty, never null.
			interfaceInfo.setAllowedChannels(ifs.getChannels().stream().map(channel -> channel.getChnlCd()).collect(Collectors.toList()));
			interfaceInfo.setAvailable("Y".equals(ifs.getUseYn()));
			// Collectors.toMap rejects null values and throws IllegalStateException on a repeated
			// key. Null key values are therefore replaced with "", while two rows with the same
			// key still fail.
			interfaceInfo.setKeys(ifs.getKeys().stream().collect(Collectors.toMap(k -> k.getIfKey(), k -> StringUtils.defaultString(k.getIfVal(), ""))));
			interfaceMap.put(interfaceKey, interfaceInfo);
		}
		return interfaceMap;
	}
}
