/*
 * Adapts StreamExtractor to Spring's RowMapper, so that JdbcTemplate can build one Stream per row.
 */
package com.ds.streaming.jdbc;

import com.ds.streaming.stream.Stream;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class StreamRowMapper implements RowMapper<Stream>{

    @Override
    public Stream mapRow(ResultSet resultSet, int i) throws SQLException {
        // The extractor reads the current row only, so the row index i is unused.
        StreamExtractor dataExtractor = new StreamExtractor();
        return dataExtractor.extractData(resultSet);
    }
}
