/*
 * Declares operations on the stored transport stream file rows of streams: insert, update, delete
 * by file, by owning stream or by id, and list by stream id.
 */
package com.ds.streaming.services;

import com.ds.streaming.stream.Stream;
import com.ds.streaming.stream.TransportStreamFile;

import java.util.List;

public interface StreamDataService {

	public void insertData(TransportStreamFile TSfile);
	public void deleteData(TransportStreamFile TSfile);
	public void deleteData(Stream stream);
	public void updateData(TransportStreamFile TSfile) ;
	public List<TransportStreamFile> getFilesList(int streamId);
	public void deleteDataById(String Id);
}
