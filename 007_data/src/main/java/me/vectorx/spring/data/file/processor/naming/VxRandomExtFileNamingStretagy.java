/*
 * Builds a random stored name from a fresh UUID, Base62-encoded, and keeps the original extension.
 */
package me.vectorx.spring.data.file.processor.naming;

import java.nio.ByteBuffer;
import java.util.UUID;

import me.vectorx.spring.core.utils.enc.Base62;
import me.vectorx.spring.data.file.policy.VxFileGroupPolicy;

/**
 * 파일명 생성기
 */
public class VxRandomExtFileNamingStretagy implements VxFileNamingStretagy {
  @Override
  public String getFileName(VxFileGroupPolicy policy, String originFileName, String targetPath) {
    // 저장 파일명 랜덤코드 생성
    String uuid = UUID.randomUUID().toString();
    UUID convertUuid = UUID.fromString(uuid);
    ByteBuffer bb = ByteBuffer.wrap(new byte[16]);
    bb.putLong(convertUuid.getMostSignificantBits());
    bb.putLong(convertUuid.getLeastSignificantBits());

    // 확장자가 없는 파일명은 확장자 없이 저장
    int extIndex = originFileName.lastIndexOf(".");
    // The extension is taken from the last dot, with the dot included: "a.tar.gz" keeps ".gz",
    // "README" gets none, and ".env" keeps the whole name.
    String ext = extIndex >= 0 ? originFileName.substring(extIndex) : "";
    String realName = Base62.encode(bb.array()) + ext;

    return realName;
  }
}
