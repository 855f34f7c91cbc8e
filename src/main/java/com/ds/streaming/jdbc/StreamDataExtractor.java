/*
 * Builds a TransportStreamFile from the current result set row, reading columns by position rather
 * than by name.
 */
package com.ds.streaming.jdbc;

import com.ds.streaming.stream.TransportStreamFile;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;

public class StreamDataExtractor implements ResultSetExtractor<TransportStreamFile> {

    @Override
    public TransportStreamFile extractData(ResultSet resultSet) throws SQLException, DataAccessException {
        // Positions 2 to 4 go to the constructor. The rest are set afterwards, so the result
        // depends on the table's column order.
        TransportStreamFile transportStreamFile = new TransportStreamFile(resultSet.getInt(2),
                resultSet.getString(3), resultSet.getDouble(4));
        transportStreamFile.setId(resultSet.getString(1));
        transportStreamFile.setFileId(resultSet.getString(5));
        transportStreamFile.setViewName(resultSet.getString(6));
        // getLong gives 0 for a SQL NULL size.
        transportStreamFile.setSize(resultSet.getLong(7));
        return transportStreamFile;
    }
}
