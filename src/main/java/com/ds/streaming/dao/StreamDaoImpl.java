/*
 * Stores stream records in the IP_STREAMS table through Spring's JdbcTemplate, and fills each
 * row's file list when listing. Every method builds a fresh JdbcTemplate over the injected
 * DataSource and runs one statement. StreamRowMapper turns rows into Stream objects.
 * getStreamsList also calls the injected StreamDataService once per stream to attach that stream's
 * files. Boolean flags are stored as 1 or 0.
 */
package com.ds.streaming.dao;

import com.ds.streaming.jdbc.StreamRowMapper;
import com.ds.streaming.services.StreamDataService;
import com.ds.streaming.stream.Stream;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

public class StreamDaoImpl implements StreamDao {
    @Autowired
    DataSource dataSource;

    @Autowired
    StreamDataService streamDataService;

    @Override
    public void insertData(Stream stream) {
        String sql = "INSERT INTO IP_STREAMS (STREAM_NAME, HOST, PORT, LOOP_STREAM, " +
                "STATUS, DESCRIPTION, SIM_STREAM) VALUES (?,?,?,?,?,?,?)";
        JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
        // ID is not in the column list, so the insert leaves it to the table. loop and simStream
        // are written as 1 or 0.
        jdbcTemplate.update(sql, new Object[]{stream.getName(), stream.getHost(), stream.getPort(),
                stream.isLoop()?1:0, stream.getStatus(), stream.getDescription(),stream.isSimStream()?1:0 });
    }

    @Override
    public void deleteData(Stream stream) {
        // The id is concatenated into the statement text, and every row with that ID is removed.
        String sql = "DELETE FROM IP_STREAMS WHERE ID =" +stream.getId();
        JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
        jdbcTemplate.update(sql);
    }

    @Override
    public void updateData(Stream stream) {
        String sql = "UPDATE IP_STREAMS SET STREAM_NAME = ?, HOST = ?, PORT = ?, LOOP_STREAM = ?, " +
                "STATUS = ?, DESCRIPTION = ? , SIM_STREAM = ? WHERE ID = ?";
        JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
        // The arguments follow the placeholders in order, with the id last for the WHERE clause.
        jdbcTemplate.update(sql, new Object[]{stream.getName(), stream.getHost(), stream.getPort(),
                stream.isLoop()?1:0, stream.getStatus(), stream.getDescription(), stream.isSimStream()?1:0,
                stream.getId()});
    }

    @Override
    public List<Stream> getStreamsList() {
        String sql = "SELECT * FROM IP_STREAMS";
        JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
        List<Stream> streamsList = jdbcTemplate.query(sql, new StreamRowMapper());
        // Each stream costs one more query. For example, 5 streams make 6 queries in total.
        for (Stream stream : streamsList) {
            stream.setFilesList(streamDataService.getFilesList(stream.getId()));
        }
        return streamsList;
    }

    @Override
    public Stream getStreamById(int streamId) {
        String sql = "SELECT * FROM IP_STREAMS WHERE ID = " + streamId;
        JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
        // An id with no row makes get(0) throw IndexOutOfBoundsException. If several rows match,
        // the first is returned.
        return jdbcTemplate.query(sql, new StreamRowMapper()).get(0);
    }

    @Override
    public List<Stream> getStreamsbyStatus(int status) {
        String sql = "SELECT * FROM IP_STREAMS WHERE STATUS = " + status;
        JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
        // Unlike getStreamsList, this does not attach file lists, so those streams keep whatever
        // list Stream starts with.
        List<Stream> streamsList = jdbcTemplate.query(sql, new StreamRowMapper());
        return streamsList;
    }
}
