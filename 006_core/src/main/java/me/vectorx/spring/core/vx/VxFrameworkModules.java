/*
 * Maps each framework module to a marker class, its comma-separated YAML property files and the
 * auto-configuration classes tied to it. A module counts as present when
 * VxReflectionUtils.getClass returns a class for its marker name. The static helpers scan every
 * constant in declaration order. One gathers the property files of present modules, and the other
 * gathers the auto-configuration names that belong only to absent modules. Because the constants
 * are fixed, both results depend only on what that lookup finds.
 */
package me.vectorx.spring.core.vx;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import me.vectorx.spring.core.utils.VxReflectionUtils;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public enum VxFrameworkModules {

	/**
	 * Arguments are the marker class, the property file list, then any number of
	 * auto-configuration class names; CORE yields two property files, vx-version.yml and
	 * vx-core.yml.
	 */
	CORE("me.vectorx.spring.core.VxCore", "vx-version.yml,vx-core.yml",
			"me.vectorx.spring.autoconfigure.core.VxCoreAutoConfiguration",
			"me.vectorx.spring.autoconfigure.core.VxStringEncyptorAutoConfiguration"),

	DATA("me.vectorx.spring.data.VxData", "vx-data.yml",
			"me.vectorx.spring.autoconfigure.data.VxDataAutoConfiguration",
			"me.vectorx.spring.autoconfigure.data.VxDataFileAutoConfiguration",
			"me.vectorx.spring.autoconfigure.data.VxDataH2AutoConfiguration",
			"me.vectorx.spring.autoconfigure.data.VxMultiDataSourceAutoConfiguration",
			"org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration"),
	DATA_MYBATIS("me.vectorx.spring.data.mybatis.VxDataMybatis", "vx-data-mybatis.yml",
			"me.vectorx.spring.autoconfigure.data.VxDataMybatisAutoConfiguration",
			"org.mybatis.spring.boot.autoconfigure.MybatisAutoConfiguration"),

	/**
	 * With no auto-configuration names the varargs array is empty, so this module adds nothing to
	 * the exclusion list whether or not it is present.
	 */
	DATA_JPA("me.vectorx.spring.data.jpa.VxDataJpa", "vx-data-jpa.yml"),

	DATA_REDIS("me.vectorx.spring.data.redis.VxDataRedis", "vx-data-redis.yml",
			"me.vectorx.spring.autoconfigure.data.VxDataRedisAutoConfiguration"),

	WEB_SERVLET("me.vectorx.spring.mvc.VxWebServlet", "vx-mvc.yml",
			"me.vectorx.spring.autoconfigure.web.VxWebServletAutoConfiguration",
			"org.springframework.boot.autoconfigure.thymeleaf.ThymeleafAutoConfiguration"),
	WEB_SERVLET_VIEW("me.vectorx.spring.mvc.view.VxWebServletView", "vx-mvc-view.yml",
			"me.vectorx.spring.autoconfigure.web.VxWebServletViewAutoConfiguration"),
	WEB_SERVLET_REST("me.vectorx.spring.mvc.rest.VxWebServletRest", "vx-mvc-rest.yml",
			"me.vectorx.spring.autoconfigure.web.VxWebServletRestAutoConfiguration"),
	WEB_SERVLET_TOBE("me.vectorx.spring.mvc.tobe.VxWebServletTobe", "vx-mvc-tobe.yml",
			"me.vectorx.spring.autoconfigure.web.VxWebServletTobeAutoConfiguration"),

	NET("me.vectorx.spring.net.VxNet", "vx-net.yml",
			"me.vectorx.spring.autoconfigure.net.VxNetAutoConfiguration"),

	SECURITY("me.vectorx.spring.security.VxSecurity", "vx-security.yml",
			"me.vectorx.spring.autoconfigure.security.VxSecurityAutoConfiguration",
			"me.vectorx.spring.autoconfigure.security.VxWebSecurityConfigure"),

	SECURITY_JWT("me.vectorx.spring.security.jwt.VxSecurityJwt", "vx-security-jwt.yml",
			"me.vectorx.spring.autoconfigure.security.VxSecurityJwtAutoConfiguration"),

	MANAGEMENT_CORE("me.vectorx.spring.management.VxManagementCore", "vx-management-core.yml",
			"me.vectorx.spring.autoconfigure.management.VxManagementCoreAutoConfiguration"),

	MANAGEMENT_BO("me.vectorx.spring.management.bo.VxManagementBo", "vx-management-bo.yml",
			"me.vectorx.spring.autoconfigure.management.VxManagementBoAutoConfiguration"),

	WEB_SERVLET_TOBE_NEXACRO("me.vectorx.spring.mvc.tobe.nexacro.VxWebServletTobeNexacro", "vx-mvc-tobe-nexacro.yml",
			"me.vectorx.spring.autoconfigure.web.VxWebServletTobeNexacroAutoConfiguration"),

	WEB_SERVLET_TOBE_XPLAFORM("me.vectorx.spring.mvc.tobe.xplatform.VxWebServletTobeXplatform", "vx-mvc-tobe-xplatform.yml"),


	BATCH("me.vectorx.spring.batch.VxBatch", "vx-batch.yml",
		"me.vectorx.spring.autoconfigure.batch.VxBatchAutoConfiguration"),

	/**
	 * VxBatchAutoConfiguration is listed here and under BATCH and BATCH_WORKER, so it stays
	 * enabled while any one of the three is present.
	 */
	BATCH_MANAGER("me.vectorx.spring.batch.manager.VxBatchManager", "vx-batch-manager.yml",
		"me.vectorx.spring.autoconfigure.batch.VxBatchAutoConfiguration",
		"me.vectorx.spring.autoconfigure.batch.VxBatchManagerAutoConfiguration"),

	BATCH_WORKER("me.vectorx.spring.batch.worker.VxBatchWorker", "vx-batch-worker.yml",
		"me.vectorx.spring.autoconfigure.batch.VxBatchAutoConfiguration",
		"me.vectorx.spring.autoconfigure.batch.VxBatchWorkerAutoConfiguration"),


	CLOUD_CORE("me.vectorx.spring.cloud.core.VxCloudCore", "vx-cloud-core.yml"),

	CLOUD_GATEWAY("me.vectorx.spring.cloud.gateway.VxCloudGateway", "vx-cloud-gateway.yml",
			"me.vectorx.spring.autoconfigure.cloud.VxCloudGatewayAutoConfiguration",
			"org.springframework.cloud.gateway.config.GatewayAutoConfiguration",
			"org.springframework.cloud.gateway.config.GatewayRedisAutoConfiguration",
			"org.springframework.cloud.gateway.config.GatewayClassPathWarningAutoConfiguration",
			"org.springframework.cloud.gateway.config.GatewayMetricsAutoConfiguration"),

	CLOUD_EUREKA_SERVER("me.vectorx.spring.cloud.eureka.server.VxCloudEurekaServer", "vx-cloud-eureka-server.yml",
			"me.vectorx.spring.autoconfigure.cloud.VxCloudEurekaServerAutoConfiguration"),

	CLOUD_EUREKA_CLIENT("me.vectorx.spring.cloud.eureka.client.VxCloudEurekaClient", "vx-cloud-eureka-client.yml",
			"me.vectorx.spring.autoconfigure.cloud.VxCloudEurekaClientAutoConfiguration",
			"org.springframework.cloud.netflix.eureka.EurekaClientAutoConfiguration",
			"org.springframework.cloud.netflix.eureka.EurekaDiscoveryClientConfiguration"),

	/**
	 * Every name here is a library class, so when the marker class is absent all of these library
	 * auto-configurations land in the exclusion list.
	 */
	CLOUD_AWS("me.vectorx.spring.cloud.aws.VxCloudAws", "vx-cloud-aws.yml",
			"io.awspring.cloud.autoconfigure.context.ContextInstanceDataAutoConfiguration",
			"io.awspring.cloud.autoconfigure.context.ContextCredentialsAutoConfiguration",
			"io.awspring.cloud.autoconfigure.context.ContextRegionProviderAutoConfiguration",
			"io.awspring.cloud.autoconfigure.context.ContextResourceLoaderAutoConfiguration",
			"io.awspring.cloud.autoconfigure.context.ContextStackAutoConfiguration",
			"io.awspring.cloud.autoconfigure.mail.SimpleEmailAutoConfiguration",
			"io.awspring.cloud.autoconfigure.cache.ElastiCacheAutoConfiguration",
			"io.awspring.cloud.autoconfigure.mail.SesAutoConfiguration",
			"io.awspring.cloud.autoconfigure.messaging.SqsAutoConfiguration",
			"io.awspring.cloud.autoconfigure.messaging.SnsAutoConfiguration",
			"io.awspring.cloud.autoconfigure.jdbc.AmazonRdsDatabaseAutoConfiguration",
			"io.awspring.cloud.autoconfigure.metrics.CloudWatchExportAutoConfiguration",
			"io.awspring.cloud.autoconfigure.security.CognitoAuthenticationAutoConfiguration"
	),



	WEB_CORE("me.vectorx.spring.web.core.VxWebCore", "vx-web-core.yml"),
	WEB_SOCKET("me.vectorx.spring.web.socket.VxWebSocket", "vx-web-socket.yml",
			"me.vectorx.spring.autoconfigure.web.VxWebSocketAutoConfiguration")
	;

	/**
	 * Fully qualified class name used as the presence test in included().
	 */
	private String baseClassName;
	// 쉼표로 구분된 설정 파일 목록
	private String propertyFileName;
	/**
	 * Held by reference and returned directly by getAutoConfigureClassNames, so a caller writing
	 * to that array changes what the exclusion helpers see.
	 */
	private String[] autoConfigureClassNames;

	// 모든 Auto Configuration 클래스는 명시적으로 등록해 두어야 한다
	VxFrameworkModules(String baseClassName, String propertyFileName, String ... autoConfigureClassNames) {
		this.baseClassName = baseClassName;
		this.propertyFileName = propertyFileName;
		this.autoConfigureClassNames = autoConfigureClassNames;
	}

	/**
	 * Calls VxReflectionUtils.getClass on every call with nothing cached, so the answer follows
	 * whatever that lookup returns at call time.
	 */
	public boolean included() {
		return VxReflectionUtils.getClass(this.baseClassName) != null;
	}

	public String[] getAutoConfigureClassNames() {
		return this.autoConfigureClassNames;
	}

	/**
	 * Splitting on the escaped comma gives one entry per file with no trimming, so "a.yml, b.yml"
	 * would yield " b.yml" with a leading space; an empty or null name gives an empty list rather
	 * than a single empty entry.
	 */
	public List<String> getPropertyFiles() {
		if (StringUtils.isEmpty(propertyFileName)) return new ArrayList<>();
		return Stream.of(propertyFileName.split("\\,")).collect(Collectors.toList());
	}

	/**
	 * Concatenates the property files of present modules in enum order, so CORE's files come
	 * first; unlike getPropertyFiles it splits the raw field directly, without the empty check.
	 */
	public static List<String> includedPropertyFiles() {
		return Stream.of(VxFrameworkModules.values())
				.filter(module -> module.included())
				.flatMap(module -> Stream.of(module.propertyFileName.split("\\,")))
				.collect(Collectors.toList());
	}

	/**
	 * Collects the auto-configurations of every absent module. A class listed by several modules,
	 * such as VxBatchAutoConfiguration under BATCH, BATCH_MANAGER and BATCH_WORKER, is returned
	 * once per absent module, and not at all while one of them is present.
	 */
	public static List<String> excludeAutoConfigurationClassNames() {
		// Builds the present-module set by testing every constant's marker class, collecting into
		// EnumSet.noneOf so the result is still a typed empty set when nothing is present.
		return excludeAutoConfigurationClassNames(Stream.of(VxFrameworkModules.values())
				.filter(module -> module.included())
				.collect(Collectors.toCollection(() -> EnumSet.noneOf(VxFrameworkModules.class))));
	}

	/**
	 * Takes the modules not in includeModules, flattens their auto-configuration names in enum
	 * order, then drops any name that some included module also lists. With includeModules =
	 * {BATCH_MANAGER}, BATCH and BATCH_WORKER contribute VxBatchAutoConfiguration twice and both
	 * copies are dropped, while VxBatchWorkerAutoConfiguration survives. With an empty set, every
	 * name of every module is returned, including VxBatchAutoConfiguration three times.
	 */
	public static List<String> excludeAutoConfigurationClassNames(EnumSet<VxFrameworkModules> includeModules) {
		return Stream.of(VxFrameworkModules.values())
		.filter(module -> !includeModules.contains(module))
		.flatMap(module -> Stream.of(module.autoConfigureClassNames))
		.filter(name -> includeModules.stream().noneMatch(module -> ArrayUtils.contains(module.autoConfigureClassNames, name)))
		.collect(Collectors.toList());
	}
}
