package me.vectorx.spring.core.utils.spring;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Stream;

import lombok.Getter;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.core.env.Environment;
import org.springframework.core.env.Profiles;
import org.springframework.util.Assert;

public class VxProfileSupport {
    public static final String LOCAL_PROFILE = "local";
    public static final String DEV_PROFILE = "dev";
    public static final String STAGING_PROFILE = "stg";
    public static final String PRODUCTION_PROFILE = "prd";

    /**
     * Declaration order matters because getCurrentProfile returns the first match. With active
     * profiles "dev,prd" the result is DEV.
     */
    @Getter
    public enum Profile {
        LOCAL(LOCAL_PROFILE),
        DEV(DEV_PROFILE),
        STAGING(STAGING_PROFILE),
        PRODUCTION(PRODUCTION_PROFILE);

        private String name;

        Profile(String name) {
            this.name = name;
        }
    }

    /**
     * The enum constant name is appended, not the short profile name. PRODUCTION reads
     * vx.core.properties.additional-profile.PRODUCTION.
     */
    private static final String ADDITIONAL_PROFILE_PROPERTY_PREFIX = "vx.core.properties.additional-profile";

    /**
     * 현재 프로파일을 반환한다.
     *
     * @return 현재 프로파일
     */
    public static Profile getCurrentProfile() {
        Environment environment = VxApplicationContextProvider.getEnvironment();
        // Throws IllegalArgumentException if called before Spring sets the environment. The try
        // block below does not cover this.
        Assert.notNull(environment, "environment must not be null...");

        try {
            String[] profiles = environment.getActiveProfiles();
            // Matching here ignores case, so "PRD" selects PRODUCTION. hasProfile, by contrast,
            // compares exactly.
            return Stream.of(Profile.values())
                    .filter(profile -> (Stream.of(profiles).anyMatch(p -> StringUtils.equalsIgnoreCase(p, profile.getName())) || hasAdditionalProfile(environment, profile)))
                    .findFirst()
                    .orElse(Profile.LOCAL);
        } catch (Exception e) {
            // Any failure while resolving falls back to LOCAL, the same result as no match.
            return Profile.LOCAL;
        }
    }

    /**
     * 특정 프로파일이 설정되어있는지 여부를 반환한다.
     *
     * @param profileString 프로파일 문자열
     * @return 특정 프로파일이 설정되어있는지 여부
     */
    public static boolean hasProfile(final String profileString) {
        Environment environment = VxApplicationContextProvider.getEnvironment();
        Assert.notNull(environment, "environment must not be null...");

        // This is a case-sensitive exact match, unlike getCurrentProfile.
        return Stream.of(environment.getActiveProfiles())
                .filter(p -> StringUtils.equals(p, profileString))
                .count() > 0;
    }

    /**
     * Environment에 활성화 되어 있는 프로파일 목록에서 특정 프로파일의 존재 여부를 반환한다.
     *
     * @param env     Environment
     * @param profile 특정 프로파일
     * @return 특정 프로파일의 존재 여부
     */
    public static boolean hasProfile(final Environment env, final String profile) {
        return ArrayUtils.contains(env.getActiveProfiles(), profile);
    }

    /*
        목적별 설정을 분리하기 위해 추가 설정을 지원한다.
        추가 설정은 각 프로파일별로 콤마로 구분하며, 추가된 설정은 부여된 프로파일의 설정으로 취급한다.
        Usage Example.)
        vx:
            core:
                properties:
                    additional-profile:
                        PRODUCTION: prd,web,dev
                        DEV: dev,decrase-consumer
     */
    private static boolean hasAdditionalProfile(final Environment env, Profile profile) {
        String additionalProperty = env.getProperty(ADDITIONAL_PROFILE_PROPERTY_PREFIX + "." + profile.name());
        if (StringUtils.isEmpty(additionalProperty)) {
            return false;
        }

        // Entries are split on commas without trimming, so "prd, web" looks for the profile " web"
        // with its leading space.
        return Stream.of(additionalProperty.split(",")).
                anyMatch(propStr -> ArrayUtils.contains(env.getActiveProfiles(), propStr));
    }

    /**
     * 현재 프로파일이 PRODUCTION(운영)인지 여부를 반환한다.
     *
     * @return PRODUCTION 여부
     */
    public static boolean isProduction() {
        return getCurrentProfile().equals(Profile.PRODUCTION);
    }

    /**
     * 현재 프로파일이 STAGING(검증) 인지 여부를 반환한다.
     *
     * @return STAGING 여부
     */
    public static boolean isStaging() {
        return getCurrentProfile().equals(Profile.STAGING);
    }

    /**
     * 현재 프로파일이 DEV(개발) 인지 여부를 반환한다.
     *
     * @return DEV 여부
     */
    public static boolean isDev() {
        return getCurrentProfile().equals(Profile.DEV);
    }

    /**
     * 현재 프로파일이 LOCAL(로컬) 인지 여부를 반환한다.
     *
     * @return LOCAL 여부
     */
    public static boolean isLocal() {
        return getCurrentProfile().equals(Profile.LOCAL);
    }

    /**
     * The result matches when any of the four standard names, or any name listed under an
     * additional-profile key, is active.
     */
    public static Profiles getAvailableProfiles(final Environment env) {
        Set<String> availableProfiles = new HashSet<>();
        availableProfiles.add(LOCAL_PROFILE);
        availableProfiles.add(DEV_PROFILE);
        availableProfiles.add(STAGING_PROFILE);
        availableProfiles.add(PRODUCTION_PROFILE);

        Stream.of(Profile.values()).forEach(profile -> {
            String additionalProperty = env.getProperty(ADDITIONAL_PROFILE_PROPERTY_PREFIX + "." + profile.name());
            if (StringUtils.isNotEmpty(additionalProperty)) {
                // This uses the same untrimmed split as hasAdditionalProfile. Duplicate names
                // collapse in the set.
                Stream.of(additionalProperty.split(",")).forEach(p -> availableProfiles.add(p));
            }
        });

        return Profiles.of(availableProfiles.toArray(new String[0]));
    }
}
