package me.vectorx.spring.data.file.processor.target;

import me.vectorx.spring.data.file.model.VxDirStructType;
import me.vectorx.spring.data.file.policy.VxFileGroupPolicy;

/**
 * 文件路径上传时策略模式 ：根据文件分组策略中的目录结构类型转换为对应的文件存储路径 即：文件目录系统结构
 * <p>
 */
public class VxPolicyBasedTargetPathStretagy implements VxTargetPathStretagy {

    /**
     * One instance of each strategy is created per dispatcher.
     */
    private VxRootTargetPathStretagy rootTargetPathStretagy = new VxRootTargetPathStretagy();
    private VxYearTargetPathStretagy yearTargetPathStretagy = new VxYearTargetPathStretagy();
    private VxYearMonthTargetPathStretagy yearMonthTargetPathStretagy = new VxYearMonthTargetPathStretagy();
    private VxYearMonthDayTargetPathStretagy yearMonthDayTargetPathStretagy = new VxYearMonthDayTargetPathStretagy();
    private VxCustomTargetPathStretagy customTargetPathStretagy = new VxCustomTargetPathStretagy();

    // 처리 프로세스: dirStructType에 따라 
    // ROOT(루트): 루트 디렉토리 아래 바로 저장: savePath + "/"
    // YEAR(년): 루트 디렉토리 아래 년 폴더 만듬: savePath + "/" + 년 + "/"
    // MONTH(월): 루트 디렉토리 아래 년/월 폴더 만듬：savePath + "/" + 년 + "/" + 월 + "/"
    // DAY(일): 루트 디렉토리 아래 년/월/일 폴더 만듬：savePath + "/" + 년 + "/" + 월 + "/" + 일 + "/"
    // CUSTOM(사용자 지정): savePath + "/" + subDirectory + "/"

    @Override
    public String getFileTargetPath(VxFileGroupPolicy policy, String subDirectory) {
        // Dispatches on the policy's directory structure type. Only the CUSTOM strategy uses
        // subDirectory; the others ignore it.
        if (VxDirStructType.ROOT_DIRECTORY.equals(policy.getDirStructType())) {
            return rootTargetPathStretagy.getFileTargetPath(policy, subDirectory);
        } else if (VxDirStructType.YEAR_DIRECTORY.equals(policy.getDirStructType())) {
            return yearTargetPathStretagy.getFileTargetPath(policy, subDirectory);
        }
        else if (VxDirStructType.YEAR_MONTH_DIRECTORY.equals(policy.getDirStructType())) {
            return yearMonthTargetPathStretagy.getFileTargetPath(policy, subDirectory);
        } else if(VxDirStructType.YEAR_MONTH_DAY_DIRECTORY.equals(policy.getDirStructType())) {
            return yearMonthDayTargetPathStretagy.getFileTargetPath(policy, subDirectory);
        } else if(VxDirStructType.CUSTOM_DIRECTORY.equals(policy.getDirStructType())) {
            return customTargetPathStretagy.getFileTargetPath(policy, subDirectory);
        }
        // A directory structure type that matches none of the five branches yields null, so
        // callers must handle a null path.
        return null;
    }
}
