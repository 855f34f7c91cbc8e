/*
 * Declares the stored Stream operations: insert, update, delete, list all, list by status, and
 * fetch one by id.
 */
package com.ds.streaming.services;

import com.ds.streaming.stream.Stream;

import java.util.List;

public interface StreamService {
	public void insertData(Stream stream);
	public void deleteData(Stream stream);
	public void updateData(Stream stream);
	public List<Stream> getStreamsList();
	public List<Stream> getStreamsbyStatus(int status);
	public Stream getStreamById(int streamId);

}
