/*
 * Builds an UploadedFile from the current result set row by column position. Position 1 is the id,
 * read as a string, followed by name, description, server name and size.
 */
package com.ds.streaming.jdbc;

import com.ds.streaming.stream.UploadedFile;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;

public class UploadedFileExtractor implements ResultSetExtractor<UploadedFile>{

    @Override
    public UploadedFile extractData(ResultSet resultSet) throws SQLException, DataAccessException {
        UploadedFile uploadedFile = new UploadedFile();
        uploadedFile.setId(resultSet.getString(1));
        uploadedFile.setFilename(resultSet.getString(2));
        uploadedFile.setDescription(resultSet.getString(3));
        uploadedFile.setNameOnServer(resultSet.getString(4));
        // A SQL NULL size becomes 0.
        uploadedFile.setSize(resultSet.getLong(5));
        return uploadedFile;
    }
}
