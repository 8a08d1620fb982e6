package me.vectorx.spring.web.core.utils;

import lombok.experimental.UtilityClass;

/**
 * 파일 처리 기능을 위한 유틸리티 클래스입니다.
 */
@UtilityClass
public final class VxWebFileUtils {

}
