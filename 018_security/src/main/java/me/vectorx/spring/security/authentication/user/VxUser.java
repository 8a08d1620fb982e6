/*
 * Extends Spring Security's User with a region flag and a free-form map of extra properties, and
 * bases identity only on the user key. Jackson rebuilds instances through the annotated property
 * constructor and ignores unknown JSON fields. The shorter constructors create enabled, unexpired,
 * unlocked accounts.
 */
package me.vectorx.spring.security.authentication.user;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.User;

@Getter
@Setter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class VxUser extends User {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts true in every constructor; only the setter changes it.
	 */
	private boolean connectedRegionAllowed = true;
	/**
	 * Starts as an empty mutable map for each instance.
	 */
	private Map<String, Object> extraProperties = new HashMap<>();

    @JsonCreator(mode = JsonCreator.Mode.PROPERTIES)
	public VxUser(@JsonProperty("username") String username, @JsonProperty("password") String password, @JsonProperty("enabled") boolean enabled, @JsonProperty("accountNonExpired") boolean accountNonExpired, @JsonProperty("credentialsNonExpired") boolean credentialsNonExpired, @JsonProperty("accountNonLocked") boolean accountNonLocked, @JsonProperty("authorities") Collection<? extends GrantedAuthority> authorities) {
		super(username, password, enabled, accountNonExpired, credentialsNonExpired, accountNonLocked, authorities);
	}

	public VxUser(String username) {
		// Uses an empty password and an empty mutable authority list.
		super(username, "", true, true, true, true, new ArrayList<>());
	}

    public VxUser(String username, String password) {
        super(username, password, true, true, true, true, new ArrayList<>());
    }

	public VxUser(String username, Collection<? extends GrantedAuthority> authorities) {
		super(username, "", true, true, true, true, authorities);
	}

    public String getUserKey() {
        return getUsername();
    }

    /**
     * Defaults to the user key, which by default is the username.
     */
    public String getDuplicationKey() {
        return getUserKey();
    }

    @Override
    public boolean equals(Object rhs) {
        // Equality and hashCode both use only getUserKey, so two users with the same key are equal
        // even with different authorities, flags or extra properties.
        if(rhs == null || !(rhs instanceof VxUser))
            return false;

        return this.getUserKey().equals(((VxUser)rhs).getUserKey());
    }

    @Override
    public int hashCode() {
        return this.getUserKey().hashCode();
	}


}
