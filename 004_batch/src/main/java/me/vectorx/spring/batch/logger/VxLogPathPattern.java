package me.vectorx.spring.batch.logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 사용할 로그 경로 패턴을 정의한 패턴.
 *
 * <pre>{@code
 *     # /logs/${taskId}/${date:yyyy-MM-dd}/${taskId}_${taskInstanceId}.log
 * }</pre>
 */
@Slf4j
@Getter
public class VxLogPathPattern {

	/**
	 * 로그 경로 패턴 문자열
	 */
	private final String patternString;

	/**
	 * 제공되는 operator를 이용하여 로그 파일명을 지정할 패턴이 있는 토큰 리스트
	 */
	private List<String> datetimePatternList;

	/**
	 * Tokens are parsed once here. The pattern is final, so the token list cannot go stale.
	 */
	public VxLogPathPattern(String patternString) {
		this.patternString = patternString;
		this.init();
	}

	/**
	 * Keeps every ${...} body in order, duplicates included. The class example yields [taskId,
	 * date:yyyy-MM-dd, taskId, taskInstanceId]. With no ${...} token, the list is empty.
	 * The list is fixed-size.
	 */
	private void init() {
		this.datetimePatternList = Arrays.asList(ArrayUtils.nullToEmpty(StringUtils.substringsBetween(this.patternString, "${", "}")));
	}

	/**
	 * {@code patternString}에 따라서 {@code taskId}를 사용하여 파일 검색.
	 *
	 * @param taskId
	 * 		배치 작업 ID
	 * @param ioFileFilter
	 * 		Apache {@link FileUtils}에서 제공하는 {@link IOFileFilter}. 특정 형태 파일명을 필터링하기 위하여 사용.
	 *
	 * @return 검색된 파일 리스트
	 */
	public List<File> findFiles(final String taskId, final IOFileFilter ioFileFilter) {
		// Searches only below the fixed directory before the first remaining token, e.g.
		// /logs/BAT_TSK_SYS_001. A pattern like /${date:yyyy-MM-dd}/x.log leaves an empty prefix,
		// so nothing is searched.
		String commonParentPath= this.getParentPath(taskId);
		if (StringUtils.isEmpty(commonParentPath)) {
			return Collections.emptyList();
		}
		File parentDir= new File(commonParentPath);
		if (!parentDir.exists() || !parentDir.isDirectory()) {
			return Collections.emptyList();
		}
		// Descends into every subdirectory. The result holds directories as well as files,
		// parentDir itself included, so callers must filter if they want files only.
		Collection<File> fileCollection= FileUtils.listFilesAndDirs(parentDir, ioFileFilter, TrueFileFilter.INSTANCE);
		return new ArrayList<>(fileCollection);
	}

	/**
	 * taskId must not be null, because String.replace rejects a null replacement.
	 */
	private String getParentPath(final String taskId) {
		// 로그 파일 경로 패턴에서 ${taskId}를 치환.
		String taskLogPathPattern= this.patternString.replace("${taskId}", taskId);

		// 첫 번째 토큰("${"을 기준으로 앞쪽 텍스트를 추출.
		// ex)
		// 대상 텍스트: /upload/logs/BAT_TSK_SYS_001/${date:yyyy-MM-dd}/BAT_TSK_SYS_001-${taskInstanceId}.log
		// 추출 텍스트: /upload/logs/BAT_TSK_SYS_001/
		String commonPathString= StringUtils.substringBefore(taskLogPathPattern, "${");

		// 앞쪽 텍스트에서 마지막 `File.separator` 앞쪽 텍스트를 추출. 파일을 제외한 디렉터리 경로만 추출.
		// ex)
		// 대상 텍스트: /upload/logs/BAT_TSK_SYS_001/
		// 추출 텍스트: /upload/logs/BAT_TSK_SYS_001
		String commonParentPath= StringUtils.substringBeforeLast(commonPathString, File.separator);

		// 추출한 텍스트 (commonParentPath)가 `File.separator`로 끝나는 경우 마지막 문자 제거 후 반환.
		// ex)
		// - 추출 텍스트(보정 전): /upload/logs/
		// - 추출 텍스트(보정 후): /upload/logs
		if (StringUtils.endsWith(commonParentPath, File.separator)) {
			return StringUtils.substringBeforeLast(commonParentPath, File.separator);
		} else {
			// 추출한 텍스트가 정확하기 때문에 반환.
			return commonParentPath;
		}
	}

	private boolean matches(final String taskId, File file) {
		String patternString= this.patternString.replace("${taskId}", taskId);
		String regex;
		String regex3= "/upload/logs/BAT_TSK_SYS_001/${date:yyyy-MM-dd}/BAT_TSK_SYS_001-${taskInstanceId}.log";
		String regex2= "/upload/logs/BAT_TSK_SYS_001/${date:yyyy-MM-dd}/BAT_TSK_SYS_001-${taskInstanceId}.log".replace(".", "[.]");
		String regex1= regex2.replace("${taskInstanceId}", ".+");
		regex= regex1.replace("${date:yyyy-MM-dd}", "[0-9]{4}[-][0-9]{2}[-][0-9]{2}");
		log.debug("regex => {}", regex);

		String path= StringUtils.replace(file.getPath(), "\\", "/");
		log.debug("path => {}", path);

		return path.matches(regex);
	}

}
