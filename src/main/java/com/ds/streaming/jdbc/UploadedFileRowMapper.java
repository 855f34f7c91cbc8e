/*
 * Adapts UploadedFileExtractor to Spring's RowMapper, which the uploaded file DAO uses for every
 * query.
 */
package com.ds.streaming.jdbc;

import com.ds.streaming.stream.UploadedFile;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class UploadedFileRowMapper implements RowMapper<UploadedFile> {
    @Override
    public UploadedFile mapRow(ResultSet resultSet, int i) throws SQLException {
        // A fresh extractor per row reads only the row the cursor is on.
        UploadedFileExtractor dataExtractor = new UploadedFileExtractor();
        return dataExtractor.extractData(resultSet);
    }
}
