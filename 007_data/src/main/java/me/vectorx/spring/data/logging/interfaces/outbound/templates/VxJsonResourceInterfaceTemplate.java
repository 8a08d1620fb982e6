package me.vectorx.spring.data.logging.interfaces.outbound.templates;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.core.utils.VxJsonUtils;

import org.springframework.core.io.Resource;

/**
 *
 * {@link VxJsonResourceInterfaceTemplate} 클래스는 JSON 파일 기반으로 데이터를 읽고 쓰는 기능을
 * 제공하는 추상 클래스입니다. Spring의 {@link Resource}를 이용해 파일을 처리하며, 해당 파일이 존재할 때만 읽기 작업이 수행됩니다.
 *
 * <p>
 * 이 클래스는 {@link VxInterfaceTemplate} 클래스를 상속받아 JSON 파일 입출력 기능을 구현합니다.
 * JSON 데이터는 복잡한 데이터 구조를 지원하며, Jackson 라이브러리의 {@link TypeReference}를 활용해 특정 타입으로 데이터를 역직렬화할 수 있습니다.
 * </p>
 *
 */
public abstract class VxJsonResourceInterfaceTemplate extends VxInterfaceTemplate {

    /**
     * JSON 파일을 참조하는 {@link Resource} 객체입니다. Spring의 {@link Resource}를 사용하여 파일 경로를 추상화하여 다룹니다.
     */
    private Resource resource;

    /**
     * 기본 생성자로서, {@link Resource} 설정 없이 {@link VxJsonResourceInterfaceTemplate} 객체를 생성합니다.
     * 이후 별도로 {@link #updateResource(Resource)} 메서드를 통해 파일 리소스를 설정할 수 있습니다.
     */
    public VxJsonResourceInterfaceTemplate() {
    }

    /**
     * 주어진 {@link Resource} 객체로 초기화하여 인스턴스를 생성합니다.
     *
     * @param resource JSON 파일을 나타내는 {@link Resource} 객체
     */
    public VxJsonResourceInterfaceTemplate(Resource resource) {
        this.resource = resource;
    }

    /**
     * 파일 리소스를 업데이트합니다.
     *
     * <p>
     * 새로운 {@link Resource} 객체를 설정하여, 해당 파일을 기반으로 데이터를 읽고 쓰게 됩니다.
     * </p>
     *
     * @param resource 새로운 파일 리소스
     */
    protected void updateResource(Resource resource) {
        this.resource = resource;
    }

    /**
     * JSON 파일로부터 데이터를 읽고, {@link TypeReference}를 통해 지정된 타입의 객체로 역직렬화합니다.
     *
     * <p>
     * 파일이 존재하지 않을 경우 {@link VxCoreResponseCodes#CANNOT_FOUND_RESOURCE} 예외를 발생시킵니다.
     * </p>
     *
     * @param <T> 역직렬화할 객체의 타입
     * @param ref {@link TypeReference}로 지정된 데이터 타입 정보
     * @return 지정된 타입으로 역직렬화된 객체
     * @throws JsonMappingException JSON 매핑 중 오류가 발생한 경우
     * @throws JsonProcessingException JSON 처리 중 일반적인 오류가 발생한 경우
     * @throws IOException 파일을 읽을 때 입출력 오류가 발생한 경우
     */
    protected <T> T read(TypeReference<T> ref) throws JsonMappingException, JsonProcessingException, IOException {
        // A null resource and a file that does not exist both end in CANNOT_FOUND_RESOURCE, not in
        // an IOException from getInputStream.
        if (resource != null && resource.exists()) {
            // The stream is closed even when deserialization throws.
            try (InputStream inputStream = resource.getInputStream()) {
                return VxJsonUtils.deserialize(inputStream, ref);
            }
        }

        throw VxCoreResponseCodes.CANNOT_FOUND_RESOURCE.exception();
    }

    /**
     * 지정된 데이터 객체를 JSON 파일로 작성하여 저장합니다.
     *
     * <p>
     * 데이터는 JSON 형식으로 변환되어 지정된 파일에 기록되며, 이 과정에서 I/O 오류가 발생할 수 있습니다.
     * </p>
     *
     * @param data JSON 파일로 저장할 데이터 객체
     * @throws IOException 파일을 쓰는 도중 입출력 오류가 발생한 경우
     */
    protected void write(Object data) throws IOException {
        // Unlike read, nothing checks the resource first, so it must be set and must resolve to a
        // file on the file system. A classpath resource inside a jar makes getFile throw.
        // FileOutputStream creates the file or truncates what is there.
        try (OutputStream os = new FileOutputStream(resource.getFile())) {
            VxJsonUtils.serialize(os, data);
        }
    }
}
