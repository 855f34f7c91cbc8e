/*
 * Stores transport stream file records in IP_STREAMS_DATA with Spring's JdbcTemplate, one
 * statement per call on a fresh template. StreamDataRowMapper builds the objects. Rows are tied to
 * a stream through STREAM_ID, so getFilesList and deleteData(Stream) act on all files of one
 * stream.
 */
package com.ds.streaming.dao;

import com.ds.streaming.jdbc.StreamDataRowMapper;
import com.ds.streaming.stream.Stream;
import com.ds.streaming.stream.TransportStreamFile;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

public class StreamDataDaoImpl implements StreamDataDao {

    @Autowired
    DataSource dataSource;

    @Override
    public void insertData(TransportStreamFile TSfile) {
        String sql = "INSERT INTO IP_STREAMS_DATA (STREAM_ID,FILE_NAME,FILE_BPS,FILE_ID," +
                "VIEW_NAME,FILE_BYTES) VALUES (?,?,?,?,?,?)";
        JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
        // The bound values follow the column list: getId() fills FILE_ID and getSize() fills
        // FILE_BYTES.
        jdbcTemplate.update(sql, new Object[]{TSfile.getStreamId(), TSfile.getFilename(), TSfile.getBps(),
                TSfile.getId(),TSfile.getViewName(),TSfile.getSize()});
    }

    @Override
    public void deleteData(TransportStreamFile TSfile) {
        String sql = "DELETE FROM IP_STREAMS_DATA WHERE ID = ?";
        JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
        // This matches on the ID column.
        jdbcTemplate.update(sql, TSfile.getId());
    }

    @Override
    public void updateData(TransportStreamFile TSfile) {
        String sql = "UPDATE IP_STREAMS_DATA SET STREAM_ID = ?, VIEW_NAME = ?, FILE_BPS = ? WHERE ID = ?";
        JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
        // Only the stream link, view name and bitrate change. FILE_NAME, FILE_ID and FILE_BYTES
        // keep their stored values.
        jdbcTemplate.update(sql, new Object[]{TSfile.getStreamId(), TSfile.getViewName(),
        TSfile.getBps(), TSfile.getId()});
    }

    @Override
    public List<TransportStreamFile> getFilesList(int streamId) {
        String sql = "SELECT * FROM IP_STREAMS_DATA WHERE STREAM_ID = " + streamId;
        JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
        // A stream with no files gives an empty list.
        List<TransportStreamFile> filesList = jdbcTemplate.query(sql, new StreamDataRowMapper());
        return filesList;
    }

    @Override
    public void deleteData(Stream stream) {
        // This removes every file row of the stream. Java picks this overload because the argument
        // is a Stream.
        String sql = "DELETE FROM IP_STREAMS_DATA WHERE STREAM_ID =" + stream.getId();
        JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
        jdbcTemplate.update(sql);
    }

    @Override
    public void deleteDataById(String id) {
        // This matches FILE_ID, not ID as deleteData(TransportStreamFile) does.
        String sql = "DELETE FROM IP_STREAMS_DATA WHERE FILE_ID = ?";
        JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
        jdbcTemplate.update(sql, id);
    }
}
