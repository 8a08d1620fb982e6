package me.vectorx.spring.core.utils.spring;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.env.EnvironmentPostProcessor;
import org.springframework.boot.env.YamlPropertySourceLoader;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.env.MutablePropertySources;
import org.springframework.core.env.PropertySource;
import org.springframework.core.io.Resource;
import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;

/**
 * Spring ApplicationContext가 초기화되기 전에 사용자 정의한 프로퍼티를 Environment 에 등록하기 위한 abstract class
 *
 */
@Slf4j
public abstract class VxSpringEnvironmentPostProcessor implements EnvironmentPostProcessor {

    /**
     * This is the single map source this class creates and updates. getVxPropertySource looks it
     * up by the same name.
     */
    private static final String PROPERTY_SOURCE_NAME = "vxProperties";

    private final YamlPropertySourceLoader yamlLoader = new YamlPropertySourceLoader();

    /**
     * 기본적으로 사용될 프로퍼티셋으로 mapCfg 데이터를 추가한다.
     * 이미 "vxProperties" 프로퍼티셋이 존재할 경우 기존 설정이 mapCfg 데이터로 변경되며, 설정이 되지 않았을 경우 기본 설정셋으로 mapCfg가 설정된다.
     *
     * @param environment
     * @param mapCfg
     */
    protected void addOrReplaceToDefault(ConfigurableEnvironment environment, Map<String, Object> mapCfg) {
        MutablePropertySources propertySources = environment.getPropertySources();
        MapPropertySource target = null;
        // If a source with this name exists but is not a MapPropertySource, nothing is merged. A
        // new source is not added either, since the name is already present, so mapCfg is dropped.
        if (propertySources.contains(PROPERTY_SOURCE_NAME)) {
            PropertySource<?> source = propertySources.get(PROPERTY_SOURCE_NAME);
            if (source instanceof MapPropertySource) {
                target = (MapPropertySource) source;
                for (String key : mapCfg.keySet()) {
                    // Matching keys are overwritten in place. Keys absent from mapCfg keep their
                    // old values.
                    target.getSource().put(key, mapCfg.get(key));
                }
            }
        }
        if (target == null) {
            // The new source holds the caller's map, so later changes to mapCfg show through.
            target = new MapPropertySource(PROPERTY_SOURCE_NAME, mapCfg);
        }
        if (!propertySources.contains(PROPERTY_SOURCE_NAME)) {
            // addFirst gives these values precedence over every source present at this point.
            propertySources.addFirst(target);
        }
    }

    /**
     * PropertySource를 Environment 끝에 추가한다.
     *
     * @param environment
     * @param propertySources
     */
    protected void addLast(ConfigurableEnvironment environment, List<PropertySource<?>> propertySources) {
        // Each source is appended with the lowest precedence, so earlier list entries win over
        // later ones.
        for (PropertySource<?> propertySource : propertySources) {
            environment.getPropertySources().addLast(propertySource);
        }
    }

    /**
     * PropertySource를 Environment 끝에 추가한다.
     *
     * @param environment
     * @param propertySource
     */
    protected void addLast(ConfigurableEnvironment environment, PropertySource<?> propertySource) {
        environment.getPropertySources().addLast(propertySource);
    }

    /**
     * 지정된 path에 Yaml 포맷 파일로 작성된 PropertySource를 로드한다.
     *
     * @param path
     * @return PropertySource list
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     */
    protected List<PropertySource<?>> loadYamlPropertySources(Resource path) throws IllegalArgumentException, IllegalStateException {
        // A missing resource throws IllegalArgumentException. A read failure throws
        // IllegalStateException, with the IOException as its cause.
        if (!path.exists()) {
            throw new IllegalArgumentException("Resource " + path + " does not exist");
        }
        try {
            // Every source loaded here shares the base name "custom-resource", whatever file it
            // comes from.
            return yamlLoader.load("custom-resource", path);
        } catch (IOException ex) {
            throw new IllegalStateException("Failed to load yaml configuration from " + path, ex);
        }
    }

    /**
     * 특정 프로퍼티 설정을 다른 프로퍼티셋으로 복제한다.
     *
     * @param environment
     * @param sourcePropertyName
     * @param targetPropertyName
     * @param defaultIfNull
     */
    protected void copyProperty(ConfigurableEnvironment environment, String sourcePropertyName, String targetPropertyName, String defaultIfNull) {
        // The default applies when the source property is absent or empty. Both keys are written
        // to the highest-precedence set, so the source key is overridden too. For example, with
        // the source unset and a default of "x", both keys become "x".
        String propertyValue = defaultIfNull;
        if (environment.containsProperty(sourcePropertyName)) {
            propertyValue = environment.getProperty(sourcePropertyName);
        }

        if (StringUtils.isEmpty(propertyValue)) {
            propertyValue = defaultIfNull;
        }

        Map<String, Object> additionalProperty = new HashMap<>();
        additionalProperty.put(sourcePropertyName, propertyValue);
        additionalProperty.put(targetPropertyName, propertyValue);
        addOrReplaceToDefault(environment, additionalProperty);
    }

    /**
     * 특정 프로퍼티의 값이 존재하지 않을 경우 콤마 구분자로 해당 프로퍼티에 추가한다.
     *
     * @param mapCfg
     * @param keyName
     * @param keyValue
     * @param targetVal
     */
    protected void addNotExistsPropertyToMap(Map<String, Object> mapCfg, String keyName, String keyValue, String targetVal) {
        keyValue = StringUtils.defaultString(keyValue, "");
        // This is a substring check, so an existing "abc" blocks adding "ab".
        if (StringUtils.contains(keyValue, targetVal)) {
            return;
        }
        // For example, "a,b" plus "c" gives "a,b,c". An empty keyValue gives just "c".
        mapCfg.put(keyName, keyValue + (StringUtils.isEmpty(keyValue) ? "" : ",") + targetVal);
    }

    /**
     * 특정 프로퍼티의 값이 존재하지 않을 경우 콤마 구분자로 해당 프로퍼티에 추가한다.
     *
     * @param environment
     * @param mapCfg
     * @param propertyName
     * @param value
     */
    protected void addNotExistsPropertyToMap(ConfigurableEnvironment environment, Map<String, Object> mapCfg, String propertyName, String value) {
        // An unset property gives an empty originValue, so the value is still added.
        String originValue = Objects.toString(environment.getProperty(propertyName), "");
        if (StringUtils.contains(originValue, value)) {
            return;
        }

        // For a name that is not indexed, the indexed list form is checked first. With name[0] and
        // name[1] set, the value goes to name[2]. An empty name[0] falls through to the comma
        // form, and the scan stops at the first empty index.
        if (!propertyName.endsWith("]")) {
            int index = 0;
            do {
                String indexPropertyKey = propertyName + "[" + index + "]";
                if (StringUtils.isEmpty(environment.getProperty(indexPropertyKey))) {
                    if (index > 0) {
                        mapCfg.put(propertyName + "[" + index + "]", value);
                        return;
                    }
                    break;
                }
                index++;
            } while (true);
        }

        // This builds the comma form. For example, "a" plus "b" gives "a,b".
        mapCfg.put(propertyName, originValue + (StringUtils.isEmpty(originValue) ? "" : ",") + value);
    }

    /**
     * 특정 배열 형태의 프로퍼티 값이 존재하지 않을 경우 형태에 맞게 추가한다.
     * 형태는 배열, 콤마 구분자 설정의 경우 를 지원하며, 기존 설정이 있을 경우 기존 설정값의 형태(배열, 혹은 콤마 형태)를 유지한다.
     *
     * @param environment
     * @param mapCfg
     * @param propertyName
     * @param values
     */
    protected void addNotExistsArrayPropertyToMap(ConfigurableEnvironment environment, Map<String, Object> mapCfg, String propertyName, String... values) {
        int propIndex;
        // 콤마 형태로 설정된 프로퍼티 값을 리스트에 저장해 놓는다.
        String currentValue = Objects.toString(environment.getProperty(propertyName), "");
        // true이면 배열 형태로 설정되어 있음.
        boolean hasArrayPropertyValue = StringUtils.isNotEmpty(environment.getProperty(propertyName + "[0]"));

        List<String> propertyValues = new ArrayList<>();
        if (StringUtils.isNotEmpty(currentValue)) {
            // Values are split without trimming. Comma entries keep their order and come first.
            for (String v : currentValue.split(",")) {
                propertyValues.add(v);
            }
        }

        // 배열 형태로 설정된 프로퍼티 값을 리스트에 저장해 놓는다.
        propIndex = 0;
        // Indexed entries are added after the comma entries, skipping exact duplicates. The scan
        // stops at the first missing or empty index.
        do {
            String indexPropertyKey = propertyName + "[" + propIndex + "]";
            String propValue = environment.getProperty(indexPropertyKey);
            if (StringUtils.isNotEmpty(propValue)) {
                if (!propertyValues.contains(propValue)) {
                    propertyValues.add(propValue);
                }
            } else {
                break;
            }
            propIndex++;
        } while (true);

        // Requested values come last, in the given order. Deduplication here is by exact match,
        // unlike the substring check in addNotExistsPropertyToMap.
        for (String v : values) {
            if (!propertyValues.contains(v)) {
                propertyValues.add(v);
            }
        }

        if (!hasArrayPropertyValue) {
            // For example, a current value of "a,b" with values "b" and "c" gives "a,b,c".
            mapCfg.put(propertyName, propertyValues.stream().collect(Collectors.joining(",")));
        } else {
            // 기존 설정이 배열로 설정되어 있었을 경우 누락된 부분만 추가
            int index = 0;
            // The whole list is rewritten from index 0, so comma entries take the low indexes when
            // both forms exist. For example, name[0]=a with value "c" gives name[0]=a and
            // name[1]=c.
            for (String value : propertyValues) {
                String indexPropertyKey = propertyName + "[" + index + "]";
                mapCfg.put(indexPropertyKey, value);
                index++;
            }
        }
    }

    /**
     * 지정한 설정셋을 반환한다.
     *
     * @param environment
     * @return property source
     */
    @Nullable
    public static MapPropertySource getVxPropertySource(@NonNull ConfigurableEnvironment environment) {
        MutablePropertySources propertySources = environment.getPropertySources();
        if (propertySources.contains(PROPERTY_SOURCE_NAME)) {
            // The cast throws ClassCastException if a source that is not a map uses this name. The
            // method returns null when no source has the name.
            return (MapPropertySource) propertySources.get(PROPERTY_SOURCE_NAME);
        }
        return null;
    }
}
