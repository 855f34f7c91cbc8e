/*
 * Implements StreamService by forwarding each call as is to the field-injected StreamDao. Status
 * values passed to getStreamsbyStatus are the ones StreamsManagerImp writes: 0 stopped, 1 playing,
 * 2 paused.
 */
package com.ds.streaming.services;

import com.ds.streaming.dao.StreamDao;
import com.ds.streaming.stream.Stream;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class StreamServiceImpl implements StreamService {

	@Autowired
	StreamDao streamDao;

	@Override
	public void insertData(Stream stream) {
		streamDao.insertData(stream);
	}

	@Override
	public void deleteData(Stream stream) {
		streamDao.deleteData(stream);
	}

	@Override
	public void updateData(Stream stream) {
		streamDao.updateData(stream);
	}

	@Override
	public List<Stream> getStreamsList() {
		return streamDao.getStreamsList();
	}

	@Override
	public Stream getStreamById(int streamId) {
		return streamDao.getStreamById(streamId);
	}

	@Override
	public List<Stream> getStreamsbyStatus(int status) {
			return streamDao.getStreamsbyStatus(status);
	}
}
