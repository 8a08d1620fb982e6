package me.vectorx.spring.data.file.processor.target;

import me.vectorx.spring.data.file.policy.VxFileGroupPolicy;

/**
 * VxTargetPathStretagy.java 文件上传时策略模式：根据文件分组策略获取文件存放路径文件路径策略
 * <p>    
 */
public interface VxTargetPathStretagy {
    /**
     * 根据文件分组策略获取文件路径
     * @param policy 文件分组策略
     * @param subDirectory 子目录
     * @return 文件存放路径
     */
    String getFileTargetPath(VxFileGroupPolicy policy, String subDirectory);
}
