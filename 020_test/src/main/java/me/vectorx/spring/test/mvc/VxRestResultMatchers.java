/*
 * Builds MockMvc ResultMatcher lambdas that read the JSON response body into a VxMockRestResult
 * with a map payload and then check it. Each matcher deserializes through
 * VxTestUtils.mvcResultToObject and checks either the error flag or the result code. Any exception
 * is rethrown as a RuntimeException. That includes the IllegalArgumentException from a failed
 * Spring Assert check, so a mismatch shows up as an error.
 */
package me.vectorx.spring.test.mvc;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Map;
import java.util.stream.Stream;

import me.vectorx.spring.core.exception.VxResponseCode;
import me.vectorx.spring.test.utils.VxTestUtils;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.test.web.servlet.ResultMatcher;
import org.springframework.util.Assert;

/**
 * REST API Result 확인을 위한 {@link ResultMatcher}
 *
 */
public abstract class VxRestResultMatchers {

    public static ResultMatcher success() {
        return result -> {
            try {
                VxMockRestResult<Map<String, Object>> resultObject = VxTestUtils.mvcResultToObject(result, new TypeReference<VxMockRestResult<Map<String, Object>>>() {
                });

                Assert.isTrue(!resultObject.getHasError(), "result is error response.");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
    }

    public static ResultMatcher expectCode(String... codes) {
        return result -> {
            try {
                VxMockRestResult<Map<String, Object>> resultObject = VxTestUtils.mvcResultToObject(result, new TypeReference<VxMockRestResult<Map<String, Object>>>() {
                });

                // ArrayUtils.contains compares with equals, so codes "OK" and "E01" accept a
                // result code of "OK". With no codes given, the check always fails.
                Assert.isTrue(ArrayUtils.contains(codes, resultObject.getResultCode()), "result code is not expected..");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
    }

    public static ResultMatcher expectCode(VxResponseCode<?>... codes) {
        return result -> {
            try {
                VxMockRestResult<Map<String, Object>> resultObject = VxTestUtils.mvcResultToObject(result, new TypeReference<VxMockRestResult<Map<String, Object>>>() {
                });

                // Compares each code's getCode() value to the result code. An empty codes array
                // makes anyMatch false, so the check fails.
                Assert.isTrue(Stream.of(codes).anyMatch(code -> code.getCode().equals(resultObject.getResultCode())), "result code is not expected..");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
    }
}
