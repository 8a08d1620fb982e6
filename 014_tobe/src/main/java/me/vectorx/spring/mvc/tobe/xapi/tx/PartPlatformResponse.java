/*
 * Streams a platform response in parts. start writes the head, then variables and then datasets
 * are written one at a time, and end writes the tail and flushes the output. An int index records
 * the stage reached, and each send method checks it: variables cannot follow datasets, and nothing
 * can be sent after end. A send or end issued before start runs start itself. start picks a part
 * serializer for the current content type and wraps the Writer, or the OutputStream when no Writer
 * is set, in one encoder per protocol type, each wrapping the one before.
 */
package me.vectorx.spring.mvc.tobe.xapi.tx;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

import me.vectorx.spring.mvc.tobe.xapi.data.DataSet;
import me.vectorx.spring.mvc.tobe.xapi.data.Variable;
import me.vectorx.spring.mvc.tobe.xapi.utils.PlatformGlobals;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PartPlatformResponse extends PlatformTransaction {
	private Log log = LogFactory.getLog(PartPlatformResponse.class);
	/**
	 * Global boolean property, default false. When it is true, end closes the outermost encoder
	 * after flushing it; otherwise the stream is only flushed and stays open for the caller.
	 */
	private static final String IO_CLOSE_KEY = "platform.tx.PlatformResponse.ioclose";
	/**
	 * Global property read once per instance to give autoDataClear its default, which is true when
	 * the property is absent.
	 */
	private static final String AUTO_DATA_CLEAR_KEY = "platform.tx.PartPlatformResponse.autodataclear";
	/**
	 * Stages in the order they are reached; the send methods compare against these values with <
	 * and >, so their numeric order matters.
	 */
	private static final int INDEX_INIT = 0;
	private static final int INDEX_STARTED = 1;
	private static final int INDEX_HEAD = 2;
	private static final int INDEX_VARIABLE = 3;
	private static final int INDEX_DATASET = 4;
	private static final int INDEX_TAIL = 5;
	private static final int INDEX_ENDED = 6;
	/**
	 * Stage names for error messages, one for each value 0 to 6, followed by a final UNKNOWN
	 * entry.
	 */
	private static final String[] INDEX_NAMES = { "INIT", "STARTED", "HEAD",
			"VARIABLE", "DATASET", "TAIL", "ENDED", "UNKNOWN" };
	private OutputStream out;
	private Writer writer;
	/**
	 * When true, sendDataSet calls clearData on each dataset right after it is written.
	 */
	private boolean autoDataClear = PlatformGlobals.getBooleanProperty(AUTO_DATA_CLEAR_KEY, true);
	/**
	 * Current stage; starts at INDEX_INIT because an int field defaults to 0.
	 */
	private int index;
	private long startTime;
	private PartDataSerializer serializer;
	/**
	 * streamEncoders holds every encoder in creation order, innermost first. streamEncoder is the
	 * last one created, which wraps all the others, or the raw out when no protocol types are set.
	 */
	private OutputStream[] streamEncoders;
	private OutputStream streamEncoder;
	/**
	 * Same pair for the Writer path, filled only when a Writer is set.
	 */
	private Writer[] writerEncoders;
	private Writer writerEncoder;

	/**
	 * Constructors without a stream or Writer leave both null, so setOutputStream or setWriter
	 * must be called before start, or checkStream throws.
	 */
	public PartPlatformResponse() {
		super();
	}

	public PartPlatformResponse(String contentType) {
		this(contentType, (String) null);
	}

	public PartPlatformResponse(String contentType, String charset) {
		super(contentType, charset);
	}

	/**
	 * Copies the content type, charset and license-check flag from the request into the response.
	 */
	public PartPlatformResponse(PlatformRequest req) {
		this(req.getContentType(), req.getCharset());
		setCheckLicense(req.isCheckLicense());
	}

	public PartPlatformResponse(OutputStream out) {
		this(out, (String) null);
	}

	public PartPlatformResponse(OutputStream out, String contentType) {
		this(out, contentType, (String) null);
	}

	public PartPlatformResponse(OutputStream out, String contentType, String charset) {
		super(contentType, charset);
		this.out = out;
	}

	public PartPlatformResponse(OutputStream out, PlatformRequest req) {
		this(out, req.getContentType(), req.getCharset());
		setCheckLicense(req.isCheckLicense());
	}

	public PartPlatformResponse(Writer writer) {
		this(writer, (String) null);
	}

	public PartPlatformResponse(Writer writer, String contentType) {
		this(writer, contentType, (String) null);
	}

	public PartPlatformResponse(Writer writer, String contentType, String charset) {
		super(contentType, charset);
		this.writer = writer;
	}

	public PartPlatformResponse(Writer writer, PlatformRequest req) {
		this(writer, req.getContentType(), req.getCharset());
		setCheckLicense(req.isCheckLicense());
	}

	public boolean isAutoDataClear() {
		return autoDataClear;
	}

	public void setAutoDataClear(boolean autoDataClear) {
		this.autoDataClear = autoDataClear;
	}

	/**
	 * Allowed only from INIT, so a second call throws. The license check and the stream check run
	 * before any serializer or encoder is built. index becomes STARTED before the head is written,
	 * so if writeHead throws, index stays STARTED. A later send call then re-enters start, which
	 * throws.
	 */
	public void start() throws PlatformException {
		if (this.getIndex() > INDEX_INIT)
			throw new PlatformException("Sending data failed. command=start, index=" + getIndexName(getIndex()));
		// 라이선스 체크 (요청한 경우)
		checkLicense();
		// 시작 시간
		setStartTime(System.currentTimeMillis());
		// Verbose responses log at info level; otherwise the same details, plus the start time, go
		// to debug.
		if (isCurrentVerbose()) {
			if (log.isInfoEnabled())
				log.info( "Sending data: " + toSimpleString() 
						+ ", contentType=" + this.getContentType() 
						+ ", charset=" + this.getCharset());
		} else if (log.isDebugEnabled())
			log.debug( "Sending data: " + toSimpleString() 
					+ ", contentType=" + this.getContentType() 
					+ ", charset=" + this.getCharset() 
					+ ", startTime=" + this.startTime);
		// 출력 스트림 또는 Writer의 null 체크
		checkStream();
		// Serializer, ProtocolEncoder 생성
		init();
		// 상태를 시작 상태로 설정
		this.setIndex(INDEX_STARTED);
		// 응답 Head 작성
		serializer.writeHead();
		// HEAD lets sendVariable, sendDataSet and end proceed without calling start again.
		this.setIndex(INDEX_HEAD);
	}

	/**
	 * Accepted at any stage up to DATASET. If nothing has been sent yet, it starts first, so an
	 * empty response still gets both head and tail. Calling it again after TAIL or ENDED throws.
	 */
	public void end() throws PlatformException {
		// Start가 호출되지 않으면 Start를 우선 호출
		if (this.getIndex() < INDEX_HEAD) {
			this.start();
		} else if (this.getIndex() > INDEX_DATASET) {
			throw new PlatformException("Sending data failed. command=end, index=" + getIndexName(getIndex()));
		}
		// 응답 Tail 작성
		serializer.writeTail();
		this.setIndex(INDEX_TAIL);
		// Tail이 작성되면 ProtocolEncoder, Serializer를 종료
		this.destroy();
		// If destroy throws, index stays TAIL, so a repeated end throws instead of writing the
		// tail twice.
		this.setIndex(INDEX_ENDED);
		// 데이터 송신 끝
		long endTime = System.currentTimeMillis();
		// Measured from the startTime recorded in start, so it covers the head, every part and the
		// tail.
		long elapsedTime = endTime - this.getStartTime();
		if (isCurrentVerbose()) {
			if (log.isInfoEnabled())
				log.info( "Sent data: " + toSimpleString() 
						+ ", elapsedTime=" + elapsedTime);
		} else if (log.isDebugEnabled())
			log.debug( "Sent data: " + toSimpleString() 
					+ ", elapsedTime=" + elapsedTime 
					+ ", endTime=" + endTime);
	}

	/**
	 * Variables are accepted only at HEAD or VARIABLE, so once a dataset has been sent (DATASET)
	 * any variable throws. The null check comes after the automatic start, so a null var on a
	 * fresh response still writes the head before throwing.
	 */
	public void sendVariable(Variable var) throws PlatformException {
		// Start가 호출되지 않으면 Start를 우선 호출
		if (this.getIndex() < INDEX_HEAD) {
			this.start();
		} else if (this.getIndex() > INDEX_VARIABLE) {
			throw new PlatformException("Sending data failed. command=variable, index=" + getIndexName(getIndex()));
		}
		if (var == null) {
			throw new PlatformException("Variable is null");
		}
		serializer.writeVariable(var);
		this.setIndex(INDEX_VARIABLE);
	}

	/**
	 * Accepted at HEAD, VARIABLE or DATASET, so datasets may repeat. Reaching DATASET blocks any
	 * further variables.
	 */
	public void sendDataSet(DataSet ds) throws PlatformException {
		// Start가 호출되지 않으면 Start를 우선 호출
		if (this.getIndex() < INDEX_HEAD) {
			this.start();
		} else if (this.getIndex() > INDEX_DATASET) {
			throw new PlatformException("Sending data failed. command=dataset, index=" + getIndexName(getIndex()));
		}
		if (ds == null) {
			throw new PlatformException("DataSet is null");
		}
		serializer.writeDataSet(ds);
		// 자동 데이타셋 초기화가 설정되어 있으면 데이터셋의 Row를 초기화
		if (this.isAutoDataClear())
			ds.clearData();
		this.setIndex(INDEX_DATASET);
	}

	OutputStream getOutputStream() {
		return out;
	}

	void setOutputStream(OutputStream out) {
		this.out = out;
	}

	Writer getWriter() {
		return writer;
	}

	void setWriter(Writer writer) {
		this.writer = writer;
	}

	/**
	 * The Writer takes precedence: the OutputStream is used only when no Writer is set, even if
	 * both are present.
	 */
	boolean useOutputStream() {
		return this.writer == null;
	}

	/**
	 * The serializer must exist first, because the encoder setup hands it the charset, type
	 * changer and output target.
	 */
	private void init() throws PlatformException {
		initSerializer();
		if (this.useOutputStream()) {
			initStreamEncoders(this.getOutputStream());
		} else {
			initWriterEncoders(this.getWriter());
		}
	}

	/**
	 * Runs from end after the tail is written; it only releases the encoders matching the path
	 * that init chose.
	 */
	private void destroy() throws PlatformException {
		destroySerializer();
		if (this.useOutputStream()) {
			destroyStreamEncoders();
		} else {
			destroyWriterEncoders();
		}
	}

	/**
	 * Throws if the factory returns no part serializer for the current content type.
	 */
	private void initSerializer() throws PlatformException {
		String contentType = this.getCurrentContentType();
		PartDataSerializer serializer = DataSerializerFactory.getPartSerializer(contentType);
		if (serializer == null) {
			throw new PlatformException("Could not create PartDataSerializer: " + contentType);
		}
		this.serializer = serializer;
	}

	/**
	 * Each protocol type wraps the encoder built so far. For example, with types [A, B] the chain
	 * is B(A(out)), encoders[0] is A and the serializer writes into B. With zero types, encoders
	 * stays null and the serializer writes straight to out.
	 */
	private void initStreamEncoders(OutputStream out) throws PlatformException {
		int protocolTypeCount = this.getProtocolTypeCount();
		OutputStream[] encoders = null;
		OutputStream encoder = out;
		if (protocolTypeCount > 0) {
			encoders = new OutputStream[protocolTypeCount];
			for (int i = 0; i < protocolTypeCount; i++) {
				String protocolType = this.getProtocolType(i);
				encoder = ProtocolFilterFactory.getEncoder(protocolType, encoder);
				encoders[i] = encoder;
				// A type the factory cannot build aborts start before the serializer is given a
				// stream.
				if (encoder == null) {
					throw new PlatformException("Could not create ProtocolEncoder: " + protocolType);
				}
			}
		}
		this.streamEncoders = encoders;
		this.streamEncoder = encoder;
		// Charset and type changer are set here, right before the output, so the serializer is
		// fully configured before writeHead.
		serializer.setCharset(this.getCurrentCharset());
		serializer.setDataTypeChanger(this.getDataTypeChanger());
		serializer.setOutputStream(encoder);
	}

	/**
	 * Same chaining as the stream path, but built on the Writer; the serializer is given the
	 * outermost Writer.
	 */
	private void initWriterEncoders(Writer writer) throws PlatformException {
		int protocolTypeCount = this.getProtocolTypeCount();
		Writer[] encoders = null;
		Writer encoder = writer;
		if (protocolTypeCount > 0) {
			encoders = new Writer[protocolTypeCount];
			for (int i = 0; i < protocolTypeCount; i++) {
				String protocolType = this.getProtocolType(i);
				encoder = ProtocolFilterFactory.getEncoder(protocolType, encoder);
				encoders[i] = encoder;
				if (encoder == null) {
					throw new PlatformException("Could not create ProtocolEncoder: " + protocolType);
				}
			}
		}
		this.writerEncoders = encoders;
		this.writerEncoder = encoder;
		serializer.setCharset(this.getCurrentCharset());
		serializer.setDataTypeChanger(this.getDataTypeChanger());
		serializer.setWriter(encoder);
	}

	private void destroySerializer() throws PlatformException {
	}

	/**
	 * Flushes the outermost encoder so buffered bytes pass through the whole chain, then closes it
	 * only if IO_CLOSE_KEY is true. After that, it ends each encoder from index 0 outward by
	 * casting it to ProtocolEncoder.
	 */
	private void destroyStreamEncoders() throws PlatformException {
		int protocolTypeCount = this.getProtocolTypeCount();
		OutputStream[] encoders = null;
		OutputStream encoder = null;
		encoders = this.streamEncoders;
		encoder = this.streamEncoder;
		try {
			encoder.flush();
		} catch (IOException ex) {
			if (log.isErrorEnabled()) {
				log.error("Flushing OutputStream failed", ex);
			}
			// The flush failure is logged and rethrown, so end stops here with index at TAIL.
			throw new PlatformException("Flushing OutputStream failed", ex);
		}
		if (PlatformGlobals.getBooleanProperty(IO_CLOSE_KEY, false)) {
			try {
				encoder.close();
			} catch (IOException ex) {
				if (log.isErrorEnabled()) {
					log.error("Closing OutputStream failed", ex);
				}
				throw new PlatformException("Closing OutputStream failed", ex);
			}
		}
		if (protocolTypeCount > 0) {
			for (int i = 0; i < protocolTypeCount; i++) {
				((ProtocolEncoder)encoders[i]).end();
				if (log.isDebugEnabled()) {
					log.debug("Ended ProtocolEncoder: encoders[" + i + "]=" + encoders[i]);
				}
			}
		}
	}

	/**
	 * Same sequence as destroyStreamEncoders, applied to the Writer chain.
	 */
	private void destroyWriterEncoders() throws PlatformException {
		int protocolTypeCount = this.getProtocolTypeCount();
		Writer[] encoders = null;
		Writer encoder = null;
		encoders = this.writerEncoders;
		encoder = this.writerEncoder;
		try {
			encoder.flush();
		} catch (IOException ex) {
			if (log.isErrorEnabled()) {
				log.error("Flushing Writer failed", ex);
			}
			throw new PlatformException("Flushing Writer failed", ex);
		}
		if (PlatformGlobals.getBooleanProperty(IO_CLOSE_KEY, false)) {
			try {
				encoder.close();
			} catch (IOException ex) {
				if (log.isErrorEnabled()) {
					log.error("Closing Writer failed", ex);
				}
				throw new PlatformException("Closing Writer failed", ex);
			}
		}
		if (protocolTypeCount > 0) {
			for (int i = 0; i < protocolTypeCount; i++) {
				((ProtocolEncoder)encoders[i]).end();
				if (log.isDebugEnabled()) {
					log.debug("Ended ProtocolEncoder: encoders[" + i + "]=" + encoders[i]);
				}
			}
		}
	}

	private int getIndex() {
		return index;
	}

	private void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Maps a stage value to its name for error messages; values 0 to 6 return their stage name.
	 */
	private String getIndexName(int index) {
		int len = INDEX_NAMES.length;
		if (index >= INDEX_INIT && index < len) {
			return INDEX_NAMES[index];
		} else {
			return INDEX_NAMES[len];
		}
	}

	private long getStartTime() {
		return startTime;
	}

	private void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * Only one of out or writer needs to be set; with neither, start fails before a serializer is
	 * created.
	 */
	private void checkStream() throws PlatformException {
		if ((out == null) && (writer == null)) {
			throw new PlatformException("OutputStream and Writer are null");
		}
	}
}
