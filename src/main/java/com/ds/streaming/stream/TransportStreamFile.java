package com.ds.streaming.stream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ResourceBundle;

/**
 * A file on a stream. filename is its name on the server, in the "directory" setting. Muxer sends
 * one 188-byte packet of it every nanos nanoseconds, which gives bps bits per second.
 */
public class TransportStreamFile {
	String id;
	String fileId;
	int streamId;
	String filename;
	String viewName;
	double bps;
	long size;
	long nanos;
	long start;
	boolean closed;
	private InputStream fileDescriptor;

	public TransportStreamFile(int streamId, String filename, double bps) {
		this.streamId = streamId;
		this.filename = filename;
		this.bps = bps;
		this.nanos = (long) (Muxer.TS_PACKET_SIZE * 8 * 1e9 / bps);
	}

	/**
	 * Opened at first use, and again after closeFile.
	 */
	public InputStream getFileDescriptor() throws IOException {
		if (fileDescriptor == null) {
			String directory = ResourceBundle.getBundle("Settings").getString("directory");
			fileDescriptor = new FileInputStream(directory + filename);
		}
		return fileDescriptor;
	}

	public void closeFile() throws IOException {
		if (fileDescriptor != null) {
			fileDescriptor.close();
			fileDescriptor = null;
		}
		closed = true;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFileId() {
		return fileId;
	}
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	public int getStreamId() {
		return streamId;
	}
	public String getFilename() {
		return filename;
	}
	public String getViewName() {
		return viewName;
	}
	public void setViewName(String viewName) {
		this.viewName = viewName;
	}
	public double getBps() {
		return bps;
	}
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
}
