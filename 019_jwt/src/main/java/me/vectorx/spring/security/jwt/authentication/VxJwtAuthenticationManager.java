/*
 * Extends the base authentication manager with JWT operations. It picks the processor that accepts
 * a possibly unauthenticated authentication and rebuilds that authentication's token at most once.
 * It also exposes the current request's tokens and edits two nested maps, client data and server
 * data (group name → key → value), on the Authentication in Spring Security's
 * SecurityContextHolder. Each mutator that gets past its null and absence checks marks the
 * authentication as modified. recreateToken and getCurrentToken register a processor in
 * VxAuthenticationProcessorContextHolder for the duration of their work and clear it in a finally
 * block.
 */
package me.vectorx.spring.security.jwt.authentication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.mvc.utils.VxWebUtils;
import me.vectorx.spring.mvc.view.properties.VxMvcViewProperties;
import me.vectorx.spring.security.authentication.VxAuthenticationManager;
import me.vectorx.spring.security.authentication.authentication.VxAuthentication;
import me.vectorx.spring.security.authentication.processor.VxAuthenticationProcessor;
import me.vectorx.spring.security.authentication.processor.VxAuthenticationProcessorContextHolder;
import me.vectorx.spring.security.jwt.authentication.authentication.VxJwtAuthentication;
import me.vectorx.spring.security.jwt.authentication.processor.VxJwtAuthenticationProcessor;

import org.springframework.security.core.context.SecurityContextHolder;

public class VxJwtAuthenticationManager extends VxAuthenticationManager {

    public VxJwtAuthenticationManager(List<VxAuthenticationProcessor<?, ?>> authenticationProcessors) {
        super(authenticationProcessors);
    }

    /**
     * Casts every processor to the JWT type before calling supportsUnAuthentication, so a non-JWT
     * processor in the list throws ClassCastException. Returns the first match in list order, or
     * null if none matches.
     */
    @SuppressWarnings("unchecked")
    protected <R extends VxAuthentication> VxJwtAuthenticationProcessor getAuthenticationProcessor(R authentication) {

        // first processor that accepts the given (possibly unauthenticated) authentication
        return (VxJwtAuthenticationProcessor) this.authenticationProcessors.stream().filter(p -> ((VxJwtAuthenticationProcessor) p).supportsUnAuthentication(authentication)).findFirst().orElse(null);

    }

    /**
     * The recreated flag is set before the processor runs, so a second call on the same
     * authentication returns at once, even if the first attempt threw.
     */
    public void recreateToken(HttpServletResponse response) {

        final VxJwtAuthentication authentication = (VxJwtAuthentication) this.getAuthentication();

        if (authentication == null) {
            return;
        }

        if (authentication.isRecreated()) {
            return;
        }

        authentication.setRecreated(true);

        try {
            final VxJwtAuthenticationProcessor authenticationProcessor = this.getAuthenticationProcessor(authentication);
            VxAuthenticationProcessorContextHolder.setProcessor(VxWebUtils.getCurrentRequest(), authenticationProcessor, null);
            this.getAuthenticationProcessor(authentication).recreateToken(authentication);
        }
        finally {
            // Runs even when recreation throws, so the holder never keeps this processor after the
            // call.
            VxAuthenticationProcessorContextHolder.clear();
        }

    }

    /**
     * Chooses the processor from the current request rather than from the authentication. The
     * returned info object keeps that processor's store and properties, but the holder is already
     * cleared when the caller reads tokens from it.
     */
    public VxCurrentJwtInfo getCurrentToken() {

        try {
            final VxJwtAuthenticationProcessor authenticationProcessor = (VxJwtAuthenticationProcessor) this.getRequestProcessor(VxWebUtils.getCurrentRequest());
            VxAuthenticationProcessorContextHolder.setProcessor(VxWebUtils.getCurrentRequest(), authenticationProcessor, null);

            return new VxCurrentJwtInfo(authenticationProcessor);
        }
        finally {
            VxAuthenticationProcessorContextHolder.clear();
        }

    }

    /**
     * Creates the outer map and the group map on demand, so on empty data addClientData("ui",
     * "theme", "dark") yields {ui={theme=dark}}. Does nothing when no authentication is present,
     * and throws ClassCastException when the current Authentication is not a JWT one.
     */
    @SuppressWarnings("unchecked")
    public void addClientData(String groupName, String key, Object value) {

        final VxJwtAuthentication authentication = (VxJwtAuthentication) SecurityContextHolder.getContext().getAuthentication();

        if (authentication == null) {
            return;
        }

        if (authentication.getClientData() == null) {
            authentication.setClientData(new HashMap<>());
        }

        if (!authentication.getClientData().containsKey(groupName)) {
            authentication.getClientData().put(groupName, new HashMap<>());
        }

        // The group value is cast unchecked; a group holding a non-Map value fails here.
        Map<String, Object> clientMap = (Map<String, Object>) authentication.getClientData().get(groupName);

        clientMap.put(key, value);

        authentication.setModifiedData(true);
    }

    /**
     * Server-side mirror of addClientData, working on the server data map with the same lazy
     * creation.
     */
    @SuppressWarnings("unchecked")
    public void addServerData(String groupName, String key, Object value) {

        final VxJwtAuthentication authentication = (VxJwtAuthentication) SecurityContextHolder.getContext().getAuthentication();

        if (authentication == null) {
            return;
        }

        if (authentication.getServerData() == null) {
            authentication.setServerData(new HashMap<>());
        }

        if (!authentication.getServerData().containsKey(groupName)) {
            authentication.getServerData().put(groupName, new HashMap<>());
        }

        Map<String, Object> serverMap = (Map<String, Object>) authentication.getServerData().get(groupName);

        serverMap.put(key, value);

        authentication.setModifiedData(true);

    }

    /**
     * Returns without marking when the data or the group is absent. Once the group exists it marks
     * the authentication as modified even if the key was not present.
     */
    @SuppressWarnings("unchecked")
    public void removeClientData(String groupName, String key) {

        final VxJwtAuthentication authentication = (VxJwtAuthentication) SecurityContextHolder.getContext().getAuthentication();

        if (authentication == null) {
            return;
        }

        if (authentication.getClientData() == null) {
            return;
        }

        if (!authentication.getClientData().containsKey(groupName)) {
            return;
        }

        Map<String, Object> clientMap = (Map<String, Object>) authentication.getClientData().get(groupName);

        clientMap.remove(key);

        authentication.setModifiedData(true);

    }

    /**
     * Drops the whole group, not a single key.
     */
    public void removeCilentData(String groupName) {

        final VxJwtAuthentication authentication = (VxJwtAuthentication) SecurityContextHolder.getContext().getAuthentication();

        if (authentication == null) {
            return;
        }

        if (authentication.getClientData() == null) {
            return;
        }

        if (!authentication.getClientData().containsKey(groupName)) {
            return;
        }

        authentication.getClientData().remove(groupName);

        authentication.setModifiedData(true);

    }

    /**
     * Sets client data to null rather than emptying it; a later addClientData recreates the map.
     */
    public void clearCilentData() {

        final VxJwtAuthentication authentication = (VxJwtAuthentication) SecurityContextHolder.getContext().getAuthentication();

        if (authentication == null) {
            return;
        }

        if (authentication.getClientData() == null) {
            return;
        }

        authentication.setClientData(null);

        authentication.setModifiedData(true);

    }

    /**
     * Server-side mirror of removeClientData(groupName, key): it marks the authentication as
     * modified whenever the group exists, even if the key was not present.
     */
    @SuppressWarnings("unchecked")
    public void removeServerData(String groupName, String key) {

        final VxJwtAuthentication authentication = (VxJwtAuthentication) SecurityContextHolder.getContext().getAuthentication();

        if (authentication == null) {
            return;
        }

        if (authentication.getServerData() == null) {
            return;
        }

        if (!authentication.getServerData().containsKey(groupName)) {
            return;
        }

        Map<String, Object> serverMap = (Map<String, Object>) authentication.getServerData().get(groupName);

        serverMap.remove(key);

        authentication.setModifiedData(true);

    }

    /**
     * Drops a whole server group; marks as modified only when the group existed.
     */
    public void removeServerData(String groupName) {

        final VxJwtAuthentication authentication = (VxJwtAuthentication) SecurityContextHolder.getContext().getAuthentication();

        if (authentication == null) {
            return;
        }

        if (authentication.getServerData() == null) {
            return;
        }

        if (!authentication.getServerData().containsKey(groupName)) {
            return;
        }

        authentication.getServerData().remove(groupName);

        authentication.setModifiedData(true);

    }

    /**
     * Nulls the server data map; a later addServerData recreates it.
     */
    public void clearServerData() {

        final VxJwtAuthentication authentication = (VxJwtAuthentication) SecurityContextHolder.getContext().getAuthentication();

        if (authentication == null) {
            return;
        }

        if (authentication.getServerData() == null) {
            return;
        }

        authentication.setServerData(null);

        authentication.setModifiedData(true);

    }

    /**
     * Returns null when there is no authentication, no client data, no such group, or a group
     * value that is not a Map. The cast on the next line sits outside the try, so a non-JWT
     * Authentication still throws.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getClientData(String groupName) {

        final VxJwtAuthentication authentication = (VxJwtAuthentication) SecurityContextHolder.getContext().getAuthentication();

        try {

            return (Map<String, Object>) authentication.getClientData().get(groupName);

        }
        catch (Exception e) {
            return null;
        }

    }

    /**
     * Same null-on-any-failure lookup as getClientData, over the server data map.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getServerData(String groupName) {

        final VxJwtAuthentication authentication = (VxJwtAuthentication) SecurityContextHolder.getContext().getAuthentication();

        try {

            return (Map<String, Object>) authentication.getServerData().get(groupName);

        }
        catch (Exception e) {
            return null;
        }

    }

    /**
     * Looks up the key on every call from the MVC view properties bean in the application context,
     * not from the JWT properties.
     */
    public String getClientSecretKey() {
        return VxApplicationContextProvider.getBean(VxMvcViewProperties.class).getClientCryptoKey();
    }

}
