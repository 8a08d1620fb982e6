/*
 * File encryption types, each returning a fixed two-digit code from getCode() for VxCodeValueType
 * callers.
 */
package me.vectorx.spring.data.file.model;

import me.vectorx.spring.core.utils.data.VxCodeValueType;

public enum VxFileCryptoType implements VxCodeValueType {
    NONE("00"),
    ASE256("01"),
    ;

    private String code;

    @Override
    public String getCode() {
        return code;
    }

    VxFileCryptoType(String code) {
        this.code = code;
    }
}
