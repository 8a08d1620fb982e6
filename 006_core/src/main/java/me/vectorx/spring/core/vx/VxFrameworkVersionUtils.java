/*
 * Compares the framework version in the vx.version system property with a caller's dotted
 * major.minor.hotfix string, parsing both through Version.from; isEqualsAfter and isEqualsOrBefore
 * settle an exact string match first.
 */
package me.vectorx.spring.core.vx;

import lombok.Data;
import lombok.experimental.UtilityClass;

import org.springframework.util.StringUtils;

@UtilityClass
public class VxFrameworkVersionUtils {
	private final static String VERSION_PROPERTY_NAME = "vx.version";

	public String currentVersion() {
		return System.getProperty(VERSION_PROPERTY_NAME);
	}

	public boolean isEqualsAfter(String version) {
		if (VxFrameworkVersionUtils.currentVersion().equals(version)) return false;
		return Version.from(VxFrameworkVersionUtils.currentVersion())
				.isEqualsOrAfter(version);
	}

	public boolean isEqualsOrAfter(String version) {
		return Version.from(VxFrameworkVersionUtils.currentVersion())
				.isEqualsOrAfter(version);
	}

	public boolean isEqualsOrBefore(String version) {
		if (VxFrameworkVersionUtils.currentVersion().equals(version)) return true;
		return ! isEqualsOrAfter(version);
	}

	public boolean isBefore(String version) {
		return ! isEqualsOrAfter(version);
	}

	@Data
	private static class Version {
		private Integer major;
		private Integer minor;
		private Integer hotfix;

		/**
		 * True when the argument is not lower than this version: with this at 1.2.3, 1.3.0 gives
		 * true and 1.2.0 gives false at the hotfix step.
		 */
		public boolean isEqualsOrAfter(String versionString) {
			 Version targetVersion = Version.from(versionString);
			 if (targetVersion.major < this.major) return false;
			 if (targetVersion.major.equals(this.major) && targetVersion.minor < this.minor) return false;
			 if (targetVersion.major.equals(this.major) && targetVersion.minor.equals(this.minor)
					  && targetVersion.hotfix < this.hotfix) return false;
			 return true;
		}

		/**
		 * Parses only the first three dot-separated parts; fewer parts throw
		 * ArrayIndexOutOfBoundsException and a part like "3-SNAPSHOT" throws
		 * NumberFormatException.
		 */
		public static Version from(String versionString) {
			String[] versions = StringUtils.delimitedListToStringArray(versionString, ".");

			Version version = new Version();
			version.major = Integer.parseInt(versions[0]);
			version.minor = Integer.parseInt(versions[1]);
			version.hotfix = Integer.parseInt(versions[2]);
			return version;
		}
	}
}
