package me.vectorx.spring.core.utils;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.utils.spring.VxSpecificResourcePatternResolver;

import org.apache.commons.io.FileUtils;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.util.FileCopyUtils;
import org.springframework.util.StringUtils;

/**
 * Utility class for working with {@link Resource} objects in the Spring framework.
 * This class provides methods to retrieve resources, read their contents, and perform 
 * common resource-related operations like pattern matching and resource naming.
 * 
 * This utility is designed to make it easier to work with both class path resources 
 * and other types of Spring resources, such as file-based resources and URL-based resources.
 * 
 * @see Resource
 * @see ClassPathResource
 * @see ResourcePatternResolver
 * @see VxSpecificResourcePatternResolver
 */
@Slf4j
public final class VxResourceUtils {

    /**
     * Retrieves a resource from the class path and returns a temporary file containing the resource's contents.
     * 
     * @param path the path to the resource in the class path
     * @return a temporary file containing the resource's contents, or null if an error occurs
     */
    public static java.io.File getClassPathResourceFile(String path) {
        Resource resource = new ClassPathResource(path);
        try (InputStream is = resource.getInputStream()) {
            java.io.File tempFile = java.io.File.createTempFile(java.nio.file.Paths.get(path).getFileName().toString(), "");
            FileUtils.copyInputStreamToFile(is, tempFile);
            return tempFile;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Retrieves a human-readable name for a resource.
     * 
     * This method returns the resource's description if available, otherwise it constructs 
     * a name based on the resource's class name and its unique identity hash code.
     * 
     * @param resource the resource to get the name for
     * @return a human-readable name for the resource
     */
    public static String getResourceName(Resource resource) {
        String name = resource.getDescription();
        if (!StringUtils.hasText(name)) {
            name = resource.getClass().getSimpleName() + "@" + System.identityHashCode(resource);
        }
        return name;
    }

    /**
     * Retrieves a list of resources matching a specified pattern.
     * 
     * This method uses the {@link VxSpecificResourcePatternResolver} to resolve the given 
     * location pattern and retrieve all matching resources.
     * 
     * @param locationPattern the pattern used to locate resources
     * @return a list of resources matching the given pattern
     * @throws IOException if an error occurs during resource resolution
     */
    public static List<Resource> getResourcesByPattern(String locationPattern) throws IOException {
        ResourcePatternResolver resourceResolver = new VxSpecificResourcePatternResolver();
        return Lists.newArrayList(resourceResolver.getResources(locationPattern));
    }

    /**
     * Reads the contents of a resource as a string using the specified character encoding.
     * 
     * @param resource the resource to read
     * @param encoding the character encoding to use
     * @return the resource's contents as a string, or null if an error occurs
     */
    public static String readResourceAsString(Resource resource, String encoding) {
        try (Reader reader = new InputStreamReader(resource.getInputStream(), encoding)) {
            return FileCopyUtils.copyToString(reader);
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Private constructor to prevent instantiation of this utility class.
     */
    private VxResourceUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
