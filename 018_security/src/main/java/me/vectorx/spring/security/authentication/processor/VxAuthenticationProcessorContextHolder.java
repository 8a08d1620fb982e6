/*
 * Keeps a per-thread stack of processor entries, so nested authentication work sees the innermost
 * processor and its properties. setProcessor pushes an entry, getProcessor and getProperties read
 * the top, and clear pops it, so each push needs a matching clear on the same thread.
 */
package me.vectorx.spring.security.authentication.processor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpServletRequest;

import lombok.Data;

import me.vectorx.spring.core.utils.VxJsonUtils;
import me.vectorx.spring.security.authentication.properties.VxAuthenticationProperties;
import me.vectorx.spring.security.authentication.request.token.VxAuthenticationRequestToken;

public class VxAuthenticationProcessorContextHolder {

    /**
     * Created lazily by setProcessor; the ThreadLocal itself is removed only when clear finds the
     * list already empty.
     */
    private static final ThreadLocal<List<VxAuthenticationProcessorData>> contextHolder = new ThreadLocal<>();

    public static void setProcessor(HttpServletRequest request, VxAuthenticationProcessor<?, ?> processor, VxAuthenticationRequestToken requestToken) {
        if (contextHolder.get() == null) {
            contextHolder.set(new CopyOnWriteArrayList<>());
        }
        VxAuthenticationProcessorData data = new VxAuthenticationProcessorData();
        data.processor = processor;
        if (processor.getAthenticationPropertiesProvider() == null) {
            data.properties = processor.getAuthenticationProperties();
        } else {
            // The provider receives the result of VxJsonUtils.deepCopy on the processor's
            // properties, and its return value becomes the entry's properties; without a provider,
            // the properties are stored as returned.
            data.properties = processor.getAthenticationPropertiesProvider().getProperties(processor, VxJsonUtils.deepCopy(processor.getAuthenticationProperties(), (Class<VxAuthenticationProperties>) processor.getAuthenticationProperties().getClass()), request, requestToken);
        }
        contextHolder.get().add(data);
    }

    public static VxAuthenticationProcessor<?, ?> getProcessor() {
        List<VxAuthenticationProcessorData> data = contextHolder.get();
        if (data == null || data.size() < 1) return null;
        return data.get(data.size() - 1).getProcessor();
    }

    public static VxAuthenticationProperties getProperties() {
        List<VxAuthenticationProcessorData> data = contextHolder.get();
        if (data == null || data.size() < 1) return null;
        return data.get(data.size() - 1).getProperties();
    }

    public static void clear() {
        List<VxAuthenticationProcessorData> data = contextHolder.get();
        if (data == null || data.size() < 1) {
            contextHolder.remove();
        } else {
            // Pops only the top entry; after the last pop, the empty list stays bound until one
            // more clear removes it.
            data.remove(data.size() - 1);
        }
    }

    @Data
    public static class VxAuthenticationProcessorData {
        private VxAuthenticationProcessor<?, ?> processor;

        private VxAuthenticationProperties properties;
    }
}
