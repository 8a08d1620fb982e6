/*
 * File resource whose reported file name can be overridden by an original name, set either through
 * the path-and-name constructor or the setter.
 */
package me.vectorx.spring.core.io;

import java.io.File;
import java.nio.file.Path;

import lombok.Getter;
import lombok.Setter;

import org.springframework.core.io.FileSystemResource;

public class VxFileSystemResource extends FileSystemResource {

	@Setter
	@Getter
	private String orgFileName;
	private File file;
	private Path filePath;
	
	public VxFileSystemResource(File file) {
		super(file);
		this.file = file;
	}

	public VxFileSystemResource(Path filePath) {
		super(filePath);
		this.filePath = filePath;
	}

	public VxFileSystemResource(String path) {
		super(path);
	}	

	public VxFileSystemResource(String path, String orgFileName) {
		super(path);
		this.orgFileName = orgFileName;
	}
	
	/**
	 * 파일명을 리턴한다. 원 파일명이 설정되어 있으면 원 파일명을 리턴한다.
	 */
	@Override
	public String getFilename() {
		if(orgFileName != null) {
			return orgFileName;
		} else {
			// After orgFileName, it uses whichever of file or filePath the constructor stored; the
			// String constructors store neither and defer to FileSystemResource.
			return file != null ? file.getName() : filePath != null ? filePath.getFileName().toString() : super.getFilename();
		}
	}
	
}
