/*
 * Keeps one process-wide set of base package names, seeded with the framework's own package. add
 * inserts a name and then prunes the set so that no entry lies beneath another, while get and
 * asList each return a fresh copy of what remains, in the hash set's unordered iteration order.
 */
package me.vectorx.spring.core.vx;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public abstract class VxBasePackages {
	public static final String FRAMEWORK_BASE_PACKAGE = "me.vectorx.spring";

	private VxBasePackages() {	}

	private static final Set<String> basePackageSet = Sets.newHashSet(FRAMEWORK_BASE_PACKAGE);

	public static String[] get() {
		return basePackageSet.toArray(new String[0]);
	}

    public static void add(String basePackage) {
        if (basePackage == null) return;
        basePackageSet.add(basePackage);
        adjustBasePackage();
    }

    public static List<String> asList() {
        return new ArrayList<>(basePackageSet);
    }

    private static void adjustBasePackage() {
        // 다른 기본 패키지의 하위 패키지는 제거함
        List<String> excludePackages = new LinkedList<>();
        for (String basePackage : basePackageSet) {
            for (String targetBasePackage : basePackageSet) {
                if (basePackage.equals(targetBasePackage)) continue;
                // The trailing dot keeps sibling prefixes apart: with "me.vectorx.spring" present,
                // "me.vectorx.spring.core" is dropped but "me.vectorx.springx" stays.
                if (StringUtils.startsWith(targetBasePackage, basePackage + ".")) {
                    excludePackages.add(targetBasePackage);
                }
            }
        }

        // Removal waits for this loop because removing from the HashSet during the nested
        // iteration would throw ConcurrentModificationException.
        for (String excludePackage : excludePackages) {
            basePackageSet.remove(excludePackage);
        }
    }
}
