/*
 * File helpers for turning resources into files, matching paths against Ant patterns,
 * Base64-encoding files, writing zips, deleting files by age, detecting MIME types and reading
 * streams.
 */
package me.vectorx.spring.core.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.tika.Tika;
import org.springframework.core.io.Resource;
import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.ResourceUtils;

@Slf4j
@UtilityClass
public class VxFileUtils {

	/**
	 * One matcher is shared across calls and uses its default "/" separator.
	 */
	private static AntPathMatcher antPathMatcher = new AntPathMatcher();

	/**
	 * get last directory name.
	 */
	public static String getLastDirectoryName(@NonNull String path) {
		Path fileNamePath = Paths.get(path);
		int nameCount = fileNamePath.getNameCount();
		// Returns the last name element, so "/a/b/c.txt" gives "c.txt". A root path has no names
		// and makes getName throw.
		return fileNamePath.getName(nameCount - 1).toString();
	}

	/**
	 * resource→fileオブジェクト
	 */
	@Nullable
	public static File getFileFromResource(@NonNull Resource resource) {
		try (final InputStream inputStream = resource.getInputStream()) {
			// A resource inside a jar has no File, so it is copied to a temp file, which the
			// caller must delete.
			if (ResourceUtils.isJarURL(resource.getURL())) {
				final File tempFile = File.createTempFile(VxSystemUtils.randomAlphanumeric(30), "temp");
				FileUtils.copyInputStreamToFile(inputStream, tempFile);
				return tempFile;
			} else {
				return resource.getFile();
			}
		} catch (IOException e) {
			// pass
		}
		// Any IOException, including one from getFile, gives null.
		return null;
	}

	/**
	 * Returns on the first matching pattern; with no patterns it returns false.
	 */
	public static boolean matchPathAntPattern(String path, String... patterns) {
		for (String pattern : patterns) {
			if (antPathMatcher.match(pattern, path)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * get base64 string from file.
	 */
	public static String fileToBase64String(String filePath) throws IOException {
		byte[] fileContent = FileUtils.readFileToByteArray(new File(filePath));
		return VxStringUtils.encodeBase64String(fileContent);
	}

	public static void compressZipFile(String zipFilePath, List<String> filePaths) throws FileNotFoundException, IOException {
		try (OutputStream byteOutputStream = new FileOutputStream(zipFilePath);
			 ZipOutputStream zipOutputStream = new ZipOutputStream(byteOutputStream);) {
			for (String filePath : filePaths) {
				// Entries are named by file name alone, so two paths ending in the same name cause
				// a duplicate-entry ZipException.
				zipOutputStream.putNextEntry(new ZipEntry(FilenameUtils.getName(filePath)));
				File file = new File(filePath);
				try (FileInputStream fileInputStream = new FileInputStream(file);) {
					IOUtils.copy(fileInputStream, zipOutputStream);
				}
				zipOutputStream.closeEntry();
			}
		}
	}

	public static void recursiveDeleteFilesByDays(String dir, int days) throws IOException {
		// 24L forces long arithmetic; days = 7 gives a cutoff 604,800,000 ms before now.
		long cutOff = System.currentTimeMillis() - (days * 24L * 60 * 60 * 1000);
		try (Stream<Path> entries = Files.list(Paths.get(dir))) {
		// Subdirectories are searched but never deleted, and each error is swallowed so the
		// remaining files are still checked.
		entries.forEach(e -> {
			if (Files.isDirectory(e)) {
				try {
					VxFileUtils.recursiveDeleteFilesByDays(e.toString(), days);
				} catch (IOException e1) {
					// pass
				}
			} else {
				try {
					if (Files.getLastModifiedTime(e).to(TimeUnit.MILLISECONDS) < cutOff) {
						Files.delete(e);
					}
				} catch (IOException e1) {
					// pass
				}
			}
		});
		}
	}

	/**
	 * Detects the MIME type; falls back to the file name on read errors. The stream is closed.
	 */
	public static String getResourceMimeType(InputStream stream, String fileName) throws IOException {
		Tika tika = new Tika();
		try {
			// Tika looks at the stream content and uses the file name as a hint.
			return tika.detect(stream, fileName);
		} catch (IOException e) {
			log.error(e.getMessage(), e);
			if (StringUtils.isNotEmpty(fileName)) {
				// On read errors the guess comes from the file name's extension alone, and an
				// empty name yields null.
				return URLConnection.guessContentTypeFromName(fileName);
			}
		} finally {
			if (stream != null) {
				stream.close();
			}
		}
		return null;
	}

	public static byte[] readBytesFromStream(InputStream stream) throws IOException {
		try (ByteArrayOutputStream baos = new ByteArrayOutputStream();) {
			byte[] buffer = new byte[1024];
			int len;
			// Reads until end of stream in 1 KB chunks; the input stream is left open for the
			// caller to close.
			while ((len = stream.read(buffer)) > -1) {
				baos.write(buffer, 0, len);
			}
			baos.flush();
			return baos.toByteArray();
		}
	}

}
