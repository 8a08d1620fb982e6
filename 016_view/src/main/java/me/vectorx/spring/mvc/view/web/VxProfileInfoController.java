/*
 * Returns at /api/current-profile the same doubly encrypted token the interceptor compares
 * against, so a client can obtain a value that passes its header check. The body is null when
 * encryption fails.
 */
package me.vectorx.spring.mvc.view.web;

import me.vectorx.spring.mvc.view.properties.VxMvcViewProperties;
import me.vectorx.spring.mvc.view.utils.VxMvcViewUtils;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class VxProfileInfoController {
    private VxMvcViewProperties properties;

    public VxProfileInfoController(VxMvcViewProperties properties) {
        this.properties = properties;
    }

    /**
     * The mapping has no method attribute, so it answers any HTTP method.
     */
    @RequestMapping("/api/current-profile")
    public String currentProfile() {
        return VxMvcViewUtils.getEncryptedProfile(properties.getClientCryptoKey());
    }
}
