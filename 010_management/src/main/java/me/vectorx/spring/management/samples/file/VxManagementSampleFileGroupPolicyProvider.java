package me.vectorx.spring.management.samples.file;

import java.util.HashMap;
import java.util.Map;

import me.vectorx.spring.data.file.model.VxDirStructType;
import me.vectorx.spring.data.file.model.VxFileNmSvMethType;
import me.vectorx.spring.data.file.policy.VxFileGroupPolicy;
import me.vectorx.spring.data.file.policy.VxFileGroupPolicyProvider;
import me.vectorx.spring.management.properties.VxManagementCoreProperties;

import org.apache.commons.lang3.StringUtils;

/**
 * 샘플 파일 그룹 정책 (vx-sample, vx-sample-image-resize)
 * 파일은 vx.management.core.samples.upload-root-path 아래에 저장되고 같은 경로로 웹에 제공된다.
 */
public class VxManagementSampleFileGroupPolicyProvider implements VxFileGroupPolicyProvider {

    private VxManagementCoreProperties properties;

    public VxManagementSampleFileGroupPolicyProvider(VxManagementCoreProperties properties) {
        this.properties = properties;
    }

    @Override
    public Map<String, VxFileGroupPolicy> get() {
        Map<String, VxFileGroupPolicy> map = new HashMap<>();
        String rootPath = properties.getSamples().getUploadRootPath();

        // 업로드 경로가 없으면 샘플 파일 그룹을 제공하지 않는다.
        if (StringUtils.isEmpty(rootPath)) {
            return map;
        }

        map.put("vx-sample", policy("vx-sample", "샘플 파일", rootPath + "/sample"));
        map.put("vx-sample-image-resize", policy("vx-sample-image-resize", "샘플 이미지 (리사이즈)", rootPath + "/image-resize"));
        return map;
    }

    private VxFileGroupPolicy policy(String fileGrpId, String fileGrpNm, String path) {
        VxFileGroupPolicy policy = new VxFileGroupPolicy();
        policy.setFileGrpId(fileGrpId);
        policy.setFileGrpNm(fileGrpNm);
        policy.setSvPath(path);
        policy.setWebDefUrl(path);
        policy.setDirStructType(VxDirStructType.ROOT_DIRECTORY);
        policy.setFileNmSvMethType(VxFileNmSvMethType.RANDOM_EXTEN);
        policy.setUseYn(true);
        return policy;
    }
}
