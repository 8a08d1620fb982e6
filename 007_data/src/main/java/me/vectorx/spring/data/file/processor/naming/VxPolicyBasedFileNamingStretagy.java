/*
 * Chooses a naming strategy on each call from the group policy's save-method type and delegates to
 * it; the three delegates are created once per instance and hold no state.
 */
package me.vectorx.spring.data.file.processor.naming;

import me.vectorx.spring.data.file.model.VxFileNmSvMethType;
import me.vectorx.spring.data.file.policy.VxFileGroupPolicy;

public class VxPolicyBasedFileNamingStretagy implements VxFileNamingStretagy {

  private VxRandomFileNamingStretagy randomFileNamingStretagy = new VxRandomFileNamingStretagy();
  private VxRandomExtFileNamingStretagy randomExtFileNamingStretagy = new VxRandomExtFileNamingStretagy();
  private VxOriginSeqFileNamingStretagy originSeqFileNamingStretagy = new VxOriginSeqFileNamingStretagy();

  @Override
  public String getFileName(VxFileGroupPolicy policy, String originFileName, String targetPath) {
    // The constant is the receiver of equals, so a null type falls through to the random name
    // without extension; policy itself must not be null.
    if (VxFileNmSvMethType.RANDOM_EXTEN.equals(policy.getFileNmSvMethType())) {
      return randomExtFileNamingStretagy.getFileName(policy, originFileName, targetPath);
    }
    else if (VxFileNmSvMethType.ORIGIN_SEQ_EXTEN.equals(policy.getFileNmSvMethType())) {
      return originSeqFileNamingStretagy.getFileName(policy, originFileName, targetPath);
    }

    return randomFileNamingStretagy.getFileName(policy, originFileName, targetPath);
  }
}
