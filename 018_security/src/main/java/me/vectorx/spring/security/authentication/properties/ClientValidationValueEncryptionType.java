package me.vectorx.spring.security.authentication.properties;

/**
 * Encryption applied to client validation values; NONE leaves them unencrypted.
 */
public enum ClientValidationValueEncryptionType {
    // 암호화 없음
    NONE,

    // 기본 제공 256비트 암/복호화
    AES256_DEFAULT,
}
