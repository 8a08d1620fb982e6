/*
 * Uses the policy's save path with a trailing slash as the target directory; the subdirectory
 * argument is ignored.
 */
package me.vectorx.spring.data.file.processor.target;

import me.vectorx.spring.data.file.policy.VxFileGroupPolicy;

/**
 * 文件上传时策略模式：根据文件分组策略获取文件上传路径，存放在文件根目录下；
 * <p>
 */
public class VxRootTargetPathStretagy implements VxTargetPathStretagy {

    @Override
    public String getFileTargetPath(VxFileGroupPolicy policy, String subDirectory) {
        // For example, "/data" gives "/data/".
        String path = policy.getSvPath() + '/';
        return path;
    }

}
