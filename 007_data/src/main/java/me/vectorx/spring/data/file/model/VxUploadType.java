package me.vectorx.spring.data.file.model;

/**
 * 업로드 처리 시 메타데이터별 처리 유형
 */
public enum VxUploadType {
    INSERT,     // 신규 등록 파일
    UPDATE,     // 기존 파일 유지(갱신)
    DELETE      // 기존 파일 삭제
}
