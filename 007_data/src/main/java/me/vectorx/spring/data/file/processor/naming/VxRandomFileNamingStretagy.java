/*
 * Returns a random stored name with no extension, built from a fresh UUID.
 */
package me.vectorx.spring.data.file.processor.naming;

import java.nio.ByteBuffer;
import java.util.UUID;

import me.vectorx.spring.core.utils.enc.Base62;
import me.vectorx.spring.data.file.policy.VxFileGroupPolicy;

/**
 * 파일명 생성기
 */
public class VxRandomFileNamingStretagy implements VxFileNamingStretagy {
  @Override
  public String getFileName(VxFileGroupPolicy policy, String originFileName, String targetPath) {
    // 저장 파일명 랜덤코드 생성
    String uuid = UUID.randomUUID().toString();
    UUID convertUuid = UUID.fromString(uuid);
    // The UUID's 128 bits are written into 16 bytes, most significant half first in big-endian
    // order, and that byte array is Base62-encoded.
    ByteBuffer bb = ByteBuffer.wrap(new byte[16]);
    bb.putLong(convertUuid.getMostSignificantBits());
    bb.putLong(convertUuid.getLeastSignificantBits());

    String realName = Base62.encode(bb.array());

    return realName;
  }
}
