package com.ds.streaming.view;

import com.ds.streaming.stream.Stream;

import java.util.List;

/**
 * The streams shown on the index page.
 */
public class StreamForm {
	List<Stream> streamsList;

	public List<Stream> getStreamsList() {
		return streamsList;
	}
	public void setStreamsList(List<Stream> streamsList) {
		this.streamsList = streamsList;
	}
}
