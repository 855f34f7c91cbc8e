/*
 * Builds a Stream from the current result set row by column position. Positions 1 to 8 map to id,
 * name, host, port, loop, status, description and simStream.
 */
package com.ds.streaming.jdbc;

import com.ds.streaming.stream.Stream;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;

public class StreamExtractor implements ResultSetExtractor<Stream> {

    @Override
    public Stream extractData(ResultSet resultSet) throws SQLException, DataAccessException {
        Stream stream = new Stream();
        stream.setId(resultSet.getInt(1));
        stream.setName(resultSet.getString(2));
        stream.setHost(resultSet.getString(3));
        stream.setPort(resultSet.getInt(4));
        // loop is true only when the stored value is exactly 1, so a 2 reads as false.
        stream.setLoop(resultSet.getInt(5)==1);
        stream.setStatus(resultSet.getInt(6));
        stream.setDescription(resultSet.getString(7));
        // getBoolean treats a nonzero number as true, unlike the loop check above.
        stream.setSimStream(resultSet.getBoolean(8));
        return stream;
    }
}
