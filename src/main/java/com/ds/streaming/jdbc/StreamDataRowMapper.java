/*
 * Adapts StreamDataExtractor to Spring's RowMapper, so that JdbcTemplate can turn each row into a
 * TransportStreamFile.
 */
package com.ds.streaming.jdbc;

import com.ds.streaming.stream.TransportStreamFile;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class StreamDataRowMapper implements RowMapper<TransportStreamFile> {
    @Override
    public TransportStreamFile mapRow(ResultSet resultSet, int i) throws SQLException {
        // A new extractor is made per row. It reads only the current row and never advances the
        // cursor, which JdbcTemplate moves.
        StreamDataExtractor dataExtractor = new StreamDataExtractor();
        return dataExtractor.extractData(resultSet);
    }
}
