/*
 * Implements StreamDataService by passing every call unchanged to the StreamDataDao that Spring
 * injects into streamDataDao. It adds no checks or caching of its own, so results, empty lists and
 * exceptions are whatever the DAO gives back. Without container injection the field stays null.
 */
package com.ds.streaming.services;

import com.ds.streaming.dao.StreamDataDao;
import com.ds.streaming.stream.Stream;
import com.ds.streaming.stream.TransportStreamFile;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class StreamDataServiceImpl implements StreamDataService {

	@Autowired
	StreamDataDao streamDataDao;

	@Override
	public void insertData(TransportStreamFile TSfile) {
		streamDataDao.insertData(TSfile);
	}

	@Override
	public void deleteData(TransportStreamFile TSfile) {
		streamDataDao.deleteData(TSfile);
	}

	@Override
	public void updateData(TransportStreamFile TSfile) {
		streamDataDao.updateData(TSfile);
	}

	@Override
	public List<TransportStreamFile> getFilesList(int streamId) {
		return streamDataDao.getFilesList(streamId);
	}

	@Override
	public void deleteData(Stream stream) {
		streamDataDao.deleteData(stream);
	}

	@Override
	public void deleteDataById(String id) {
		streamDataDao.deleteDataById(id);
		
	}
}
