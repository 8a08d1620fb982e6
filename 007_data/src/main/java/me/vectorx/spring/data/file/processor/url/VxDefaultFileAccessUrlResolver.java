package me.vectorx.spring.data.file.processor.url;

import com.microsoft.sqlserver.jdbc.StringUtils;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.core.utils.spring.VxProfileSupport;
import me.vectorx.spring.data.file.model.VxFileMetaData;
import me.vectorx.spring.data.file.policy.VxFileGroupPolicy;
import me.vectorx.spring.data.file.policy.VxFileGroupPolicyStore;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;

/**
 * Joins the web base URL, the file path and the file name with exactly one slash at each join.
 */
public class VxDefaultFileAccessUrlResolver implements VxFileAccessUrlResolver {
    @Autowired
    private Environment environment;

    /**
     * Override to change which environments swap the policy URL for localhost.
     */
    protected boolean isLocalServer() {
        return VxProfileSupport.isLocal();
    }

    protected String getLocalHostUrl() {
        String port = environment.getProperty("server.port");
        return "http://localhost:" + port;
    }

    @Override
    public String resolve(VxFileMetaData fileMeta) {
        VxFileGroupPolicyStore policyStore = VxApplicationContextProvider.getBeanSafety(VxFileGroupPolicyStore.class);
        VxFileGroupPolicy policy = policyStore.getPolicy(fileMeta.getFileGrpId());
        String defUrl = policy != null ? policy.getWebDefUrl() : null;
        // In the local profile, the policy's web URL is replaced by localhost on server.port. This
        // only has an effect when a policy exists.
        if (isLocalServer()) {
            defUrl = getLocalHostUrl();
        }

        // Returns null when the file group has no policy or the resulting base URL is empty.
        if (policy != null && !StringUtils.isEmpty(defUrl)) {
            String filePath = fileMeta.getFilePath();

            // Check if the first letter of the filePath is a slash, if so, remove it
            if (filePath.startsWith("/")) {
                filePath = filePath.substring(1);
            }

            // Check if the filePath ends with a slash, if not, add one
            if (!filePath.endsWith("/")) {
                filePath += "/";
            }

            // Check if the defUrl ends with a slash, if not, add one
            if (!defUrl.endsWith("/")) {
                defUrl += "/";
            }

            // Combine the defUrl, filePath and file name
            return defUrl + filePath + fileMeta.getFileName();
        }
        return null;
    }
}
