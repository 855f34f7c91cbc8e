/*
 * Declares the persistence operations for stream records: insert, update and delete one stream,
 * list them all, and fetch by id or status.
 */
package com.ds.streaming.dao;

import com.ds.streaming.stream.Stream;

import java.util.List;

public interface StreamDao {
    void insertData(Stream stream);

    void deleteData(Stream stream);

    void updateData(Stream stream);

    List<Stream> getStreamsList();

    Stream getStreamById(int streamId);

    List<Stream> getStreamsbyStatus(int status);
}
