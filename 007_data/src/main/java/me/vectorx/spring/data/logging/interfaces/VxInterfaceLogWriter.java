package me.vectorx.spring.data.logging.interfaces;

import me.vectorx.spring.data.logging.interfaces.holder.VxInterfaceHolderInfo;
import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceInfo;

import org.springframework.lang.Nullable;

/**
 * VxInterfaceLogWriter.java 인터페이스 로그 데이터 스토어에 write하는 interface
 * 인터페이스 로그 데이터를 다양한 스토어에 적용할 수 있음
 * <p>
 */
public interface VxInterfaceLogWriter {

    /**
     * 이 writer가 주어진 인터페이스 정보를 처리할 수 있는지 확인함
     *
     * @param interfaceInfo 인터페이스 정보
     * @param extractedInfo 추출된 인터페이스 정보
     * @return 처리 가능 여부
     */
    boolean supports(@Nullable VxInterfaceInfo interfaceInfo, VxInterfaceHolderInfo.VxInterfaceExtractedInfo extractedInfo);

    /**
     * 인터페이스 로그 데이터를 지정된 스토어에 write함
     *
     * @param interfaceInfo 인터페이스 정보
     * @param extractedInfo 추출된 인터페이스 정보
     */
    void writeLog(@Nullable VxInterfaceInfo interfaceInfo, VxInterfaceHolderInfo.VxInterfaceExtractedInfo extractedInfo);
}
