/*
 * Plain bean for one stream's settings and run state, filled and read through its getters and
 * setters by the services, controllers and tests; filesList carries the TransportStreamFile
 * entries that the stream sends.
 */
package com.ds.streaming.stream;

import java.util.List;

/**
 * One IP stream: where its packets go, how it plays and its files. Status: 0 stopped, 1 playing,
 * 2 paused.
 */
public class Stream {
	int id;
	String name;
	String host;
	int port;
	/**
	 * When false, play ends on its own after the last file and the stored status goes back to 0.
	 */
	boolean loop;
	int status;
	String description;
	/**
	 * When true, the stream's files are sent interleaved rather than one after another.
	 */
	boolean simStream;
	List<TransportStreamFile> filesList;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public boolean isLoop() {
		return loop;
	}
	public void setLoop(boolean loop) {
		this.loop = loop;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public boolean isSimStream() {
		return simStream;
	}
	public void setSimStream(boolean simStream) {
		this.simStream = simStream;
	}
	public List<TransportStreamFile> getFilesList() {
		return filesList;
	}
	public void setFilesList(List<TransportStreamFile> filesList) {
		this.filesList = filesList;
	}
}
