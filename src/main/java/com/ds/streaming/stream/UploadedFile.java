package com.ds.streaming.stream;

/**
 * An uploaded file: the name it was sent with and the unique name it is saved under.
 */
public class UploadedFile {
	String id;
	String filename;
	String description;
	String nameOnServer;
	long size;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getNameOnServer() {
		return nameOnServer;
	}
	public void setNameOnServer(String nameOnServer) {
		this.nameOnServer = nameOnServer;
	}
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
}
