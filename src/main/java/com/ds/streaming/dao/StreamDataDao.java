/*
 * Declares the persistence operations for transport stream file records. Rows can be removed by
 * the file's id, by its owning stream, or by a string file id.
 */
package com.ds.streaming.dao;

import com.ds.streaming.stream.Stream;
import com.ds.streaming.stream.TransportStreamFile;

import java.util.List;

public interface StreamDataDao {
    void insertData(TransportStreamFile TSfile);

    void deleteData(TransportStreamFile TSfile);

    void deleteData(Stream stream);

    void updateData(TransportStreamFile TSfile);

    List<TransportStreamFile> getFilesList(int streamId);

    void deleteDataById(String id);
}
