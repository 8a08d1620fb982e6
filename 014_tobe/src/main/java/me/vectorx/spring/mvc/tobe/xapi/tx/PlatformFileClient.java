/*
 * Saves PlatformData to a file and loads it back. sendData writes the target file through a
 * PlatformResponse, and receiveData reads the source file through a PlatformRequest. Source and
 * target keep separate content types, charsets and protocol type lists, and the combined setters
 * apply one value to both sides. An empty content type or charset falls back to PlatformXml or
 * UTF-8 when a transfer runs. Protocol types are passed to the response or request in the order
 * they were added.
 */
package me.vectorx.spring.mvc.tobe.xapi.tx;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import me.vectorx.spring.mvc.tobe.xapi.data.PlatformData;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PlatformFileClient {
	private Log log = LogFactory.getLog(PlatformFileClient.class);
	private File source;
	private File target;
	private String sourceContentType;
	private String targetContentType;
	private String sourceCharset;
	private String targetCharset;
	/**
	 * Created lazily; null means no types were ever added, and the count, get and contains methods
	 * treat it as empty.
	 */
	private List<String> sourceProtocolTypes;
	private List<String> targetProtocolTypes;
	private boolean verbose;

	/**
	 * One path serves as both source and target, so data saved by sendData is read back from the
	 * same file by receiveData.
	 */
	public PlatformFileClient(String path) {
		this(path, path);
	}

	public PlatformFileClient(String source, String target) {
		this(new File(source), new File(target));
	}

	public PlatformFileClient(File file) {
		this(file, file);
	}

	public PlatformFileClient(File file, String contentType) {
		this(file, file, contentType);
	}

	public PlatformFileClient(File file, String contentType, String charset) {
		this(file, file, contentType, charset);
	}

	public PlatformFileClient(File source, File target) {
		this(source, target, null, null);
	}

	public PlatformFileClient(File source, File target, String contentType) {
		this(source, target, contentType, null);
	}

	/**
	 * contentType and charset may be null here; they are replaced by defaults only when a transfer
	 * runs.
	 */
	public PlatformFileClient(File source, File target, String contentType, String charset) {
		this.source = source;
		this.target = target;
		this.sourceContentType = contentType;
		this.targetContentType = contentType;
		this.sourceCharset = charset;
		this.targetCharset = charset;
	}

	public File getSource() {
		return this.source;
	}

	public void setSource(File source) {
		this.source = source;
	}

	public File getTarget() {
		return this.target;
	}

	public void setTarget(File target) {
		this.target = target;
	}

	public void setContentType(String contentType) {
		this.setSourceContentType(contentType);
		this.setTargetContentType(contentType);
	}

	public String getSourceContentType() {
		return this.sourceContentType;
	}

	public void setSourceContentType(String contentType) {
		this.sourceContentType = contentType;
	}

	public String getTargetContentType() {
		return this.targetContentType;
	}

	public void setTargetContentType(String contentType) {
		this.targetContentType = contentType;
	}

	public void setCharset(String charset) {
		this.setSourceCharset(charset);
		this.setTargetCharset(charset);
	}

	public String getSourceCharset() {
		return this.sourceCharset;
	}

	public void setSourceCharset(String charset) {
		this.sourceCharset = charset;
	}

	public String getTargetCharset() {
		return this.targetCharset;
	}

	public void setTargetCharset(String charset) {
		this.targetCharset = charset;
	}

	/**
	 * Adds to the source list first, then the target. A type already in the source list throws
	 * before anything changes. A type present only in the target list throws after the source add
	 * has already happened.
	 */
	public void addProtocolType(String protocolType) {
		this.addSourceProtocolType(protocolType);
		this.addTargetProtocolType(protocolType);
	}

	public void removeProtocolType(String protocolType) {
		this.removeSourceProtocolType(protocolType);
		this.removeTargetProtocolType(protocolType);
	}

	public void clearProtocolTypes() {
		this.clearSourceProtocolTypes();
		this.clearTargetProtocolTypes();
	}

	/**
	 * With no list yet, returns null for any index; once a list exists, an out-of-range index
	 * throws from List.get.
	 */
	public String getSourceProtocolType(int index) {
		return (this.sourceProtocolTypes == null) ? null : this.sourceProtocolTypes.get(index);
	}

	/**
	 * Duplicates are rejected so each type is passed once per transfer.
	 */
	public void addSourceProtocolType(String protocolType) {
		if (this.sourceProtocolTypes == null) {
			this.sourceProtocolTypes = new ArrayList<String>();
		}
		if (this.sourceProtocolTypes.contains(protocolType)) {
			throw new IllegalArgumentException("Duplicate protocol type: " + protocolType);
		}
		this.sourceProtocolTypes.add(protocolType);
	}

	/**
	 * Removes by position; the String overload removes by value. Both do nothing while no list
	 * exists.
	 */
	public void removeSourceProtocolType(int index) {
		if (this.sourceProtocolTypes != null) {
			this.sourceProtocolTypes.remove(index);
		}
	}

	public void removeSourceProtocolType(String protocolType) {
		if (this.sourceProtocolTypes != null) {
			this.sourceProtocolTypes.remove(protocolType);
		}
	}

	public boolean containsSourceProtocolType(String protocolType) {
		return (this.sourceProtocolTypes == null) ? false : this.sourceProtocolTypes.contains(protocolType);
	}

	public void clearSourceProtocolTypes() {
		if (this.getSourceProtocolTypeCount() > 0) {
			this.sourceProtocolTypes.clear();
		}
	}

	public int getSourceProtocolTypeCount() {
		return (this.sourceProtocolTypes == null) ? 0 : this.sourceProtocolTypes.size();
	}

	public String getTargetProtocolType(int index) {
		return (this.targetProtocolTypes == null) ? null : this.targetProtocolTypes.get(index);
	}

	/**
	 * Mirrors addSourceProtocolType for the list used by sendData.
	 */
	public void addTargetProtocolType(String protocolType) {
		if (this.targetProtocolTypes == null) {
			this.targetProtocolTypes = new ArrayList<String>();
		}
		if (this.targetProtocolTypes.contains(protocolType)) {
			throw new IllegalArgumentException("Duplicate protocol type: " + protocolType);
		}
		this.targetProtocolTypes.add(protocolType);
	}

	public void removeTargetProtocolType(int index) {
		if (this.targetProtocolTypes != null) {
			this.targetProtocolTypes.remove(index);
		}
	}

	public void removeTargetProtocolType(String protocolType) {
		if (this.targetProtocolTypes != null) {
			this.targetProtocolTypes.remove(protocolType);
		}
	}

	public boolean containsTargetProtocolType(String protocolType) {
		return (this.targetProtocolTypes == null) ? false : this.targetProtocolTypes.contains(protocolType);
	}

	public void clearTargetProtocolTypes() {
		if (this.getTargetProtocolTypeCount() > 0) {
			this.targetProtocolTypes.clear();
		}
	}

	public int getTargetProtocolTypeCount() {
		return (this.targetProtocolTypes == null) ? 0 : this.targetProtocolTypes.size();
	}

	public boolean isVerbose() {
		return verbose;
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	/**
	 * Creates missing parent directories, opens the target (a FileOutputStream truncates an
	 * existing file), configures a PlatformResponse with the target settings and writes the data.
	 * The stream is closed in finally; a close failure is only logged, so it never replaces the
	 * send result. A PlatformException from writing is rethrown wrapped with the target path.
	 */
	public void sendData(PlatformData data) throws PlatformException {
		if (log.isDebugEnabled())
			log.debug( "Saving data: target=" + this.target 
					+ ", contentType=" + this.targetContentType
					+ ", charset=" + this.targetCharset);
		makeParentDirs(this.target);
		OutputStream out = null;
		try {
			// A missing directory or unwritable path surfaces here as an IOException, and nothing
			// has been written yet.
			out = new FileOutputStream(this.target);
		} catch (IOException ex) {
			if (log.isErrorEnabled())
				log.error("Could not create FileOutputStream: target=" + this.target, ex);
			throw new PlatformException("Could not create FileOutputStream: target=" + this.target, ex);
		}
		try {
			PlatformResponse res = new PlatformResponse(out);
			res.setContentType( this.getTargetCurrentContentType());
			res.setCharset( this.getTargetCurrentCharset());
			int protocolTypeCount = this.getTargetProtocolTypeCount();
			for (int i = 0; i < protocolTypeCount; i++) {
				res.addProtocolType( this.getTargetProtocolType(i));
			}
			res.setData(data);
			res.sendData();
		} catch (PlatformException ex) {
			throw new PlatformException("Saving file failed: target=" + this.target, ex);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException ex) {
				if (log.isWarnEnabled())
					log.warn("Closing OutputStream failed: target=" + this.target, ex);
			}
		}
	}

	/**
	 * Opens the source, parses it through a PlatformRequest set up with the source content type,
	 * charset and protocol types, and returns the parsed data. The input stream is closed in
	 * finally, which runs even after the return. A PlatformException from reading is rethrown
	 * wrapped with the source path.
	 */
	public PlatformData receiveData() throws PlatformException {
		if (log.isDebugEnabled())
			log.debug( "Loading data: source=" +  this.source 
					+ ", contentType=" + this.sourceContentType
					+ ", charset=" + this.sourceCharset);
		InputStream in = null;
		try {
			in = new FileInputStream(this.source);
		} catch (IOException ex) {
			if (log.isErrorEnabled())
				log.error("Could not create FileInputStream: source=" + this.source, ex);
			throw new PlatformException("Could not create FileInputStream: source=" + this.source, ex);
		}
		try {
			PlatformRequest req = new PlatformRequest(in);
			req.setContentType( this.getSourceCurrentContentType());
			req.setCharset( this.getSourceCurrentCharset());
			int protocolTypeCount = this.getSourceProtocolTypeCount();
			for (int i = 0; i < protocolTypeCount; i++) {
				req.addProtocolType( this.getSourceProtocolType(i));
			}
			req.receiveData();
			return req.getData();
		} catch (PlatformException ex) {
			throw new PlatformException("Loading file failed: source=" + this.source, ex);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				if (log.isWarnEnabled())
					log.warn("Closing InputStream failed: source=" + this.source, ex);
			}
			this.close();
		}
	}

	public void close() {
	}

	/**
	 * The emptiness test is StringUtils.isEmpty, so whatever it treats as empty selects the
	 * default.
	 */
	private String getSourceCurrentContentType() {
		String contentType = this.getSourceContentType();
		return StringUtils.isEmpty(contentType) ? this.getDefaultContentType() : contentType;
	}

	private String getTargetCurrentContentType() {
		String contentType = this.getTargetContentType();
		return StringUtils.isEmpty(contentType) ? this.getDefaultContentType() : contentType;
	}

	private String getSourceCurrentCharset() {
		String charset = this.getSourceCharset();
		return StringUtils.isEmpty(charset) ? this.getDefaultCharset() : charset;
	}

	private String getTargetCurrentCharset() {
		String charset = this.getTargetCharset();
		return StringUtils.isEmpty(charset) ? this.getDefaultCharset() : charset;
	}

	/**
	 * Defaults used whenever the matching content type or charset is empty, for both source and
	 * target.
	 */
	private String getDefaultContentType() {
		return "PlatformXml";
	}

	private String getDefaultCharset() {
		return "UTF-8";
	}

	/**
	 * A bare file name has no parent, so nothing is created. The mkdirs result is not checked; if
	 * the directory cannot be made, opening the FileOutputStream fails next and reports the error.
	 */
	private void makeParentDirs(File file) {
		File parent = file.getParentFile();
		if ((parent != null) && (!parent.exists())) {
			if (log.isDebugEnabled()) {
				log.debug("Creating parent dir: file=" + file);
			}
			parent.mkdirs();
		}
	}
}
