/*
 * Builds a target directory from the policy's save path plus the given subdirectory, always ending
 * with a slash.
 */
package me.vectorx.spring.data.file.processor.target;

import me.vectorx.spring.data.file.policy.VxFileGroupPolicy;

public class VxCustomTargetPathStretagy implements VxTargetPathStretagy {

    @Override
    public String getFileTargetPath(VxFileGroupPolicy policy, String subDirectory) {
        String path = null;
        // A null or empty save path becomes the root, and "/" gets no extra slash, so "/" with
        // "img" gives "/img/".
        if ("".equals(policy.getSvPath()) || policy.getSvPath() == null) {
            path = "/" + subDirectory + "/";
        } else if ("/".equals(policy.getSvPath())) {
            path = policy.getSvPath() + subDirectory + "/";
        } else {
            path = policy.getSvPath() + '/' + subDirectory + "/";
        }
        return path;
    }
}
