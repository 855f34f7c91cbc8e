/*
 * Stores uploaded file records in IP_STREAMS_FILES with Spring's JdbcTemplate, creating a fresh
 * template per call. UploadedFileRowMapper builds the objects, and ids are handled as strings
 * throughout. getMaxId returns the id of the newest row by largest ID, or "0" when the table is
 * empty.
 */
package com.ds.streaming.dao;

import com.ds.streaming.jdbc.UploadedFileRowMapper;
import com.ds.streaming.stream.UploadedFile;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.JdbcTemplate;

public class UploadedFileDaoImpl implements UploadedFileDao{
    @Autowired
    DataSource dataSource;

    @Override
    public void insertData(UploadedFile file) {
        String sql = "INSERT INTO IP_STREAMS_FILES (FILE_NAME, DESCRIPTION," +
                " NAME_ON_SERVER, FILE_BYTES) VALUES (?,?,?,?)";
        JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
        // ID is left out, so the table supplies it.
        jdbcTemplate.update(sql, new Object[]{file.getFilename(), file.getDescription(),
        file.getNameOnServer(), file.getSize()});
    }

    @Override
    public void deleteData(UploadedFile file) {
        String sql = "DELETE FROM IP_STREAMS_FILES WHERE ID = ?";
        JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
        jdbcTemplate.update(sql, file.getId());
    }

    @Override
    public void updateData(UploadedFile file) {
        String sql = "UPDATE IP_STREAMS_FILES SET FILE_NAME = ?, DESCRIPTION = ?, NAME_ON_SERVER = ?" +
                " WHERE ID = ?";
        JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
        // FILE_BYTES is not part of the update, so the stored size stays unchanged.
        jdbcTemplate.update(sql, new Object[] {file.getFilename(), file.getDescription(),
        file.getNameOnServer(), file.getId()});
    }

    @Override
    public List<UploadedFile> getUploadedFiles() {
        String sql = "SELECT * FROM IP_STREAMS_FILES";
        JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
        List<UploadedFile> filesList = jdbcTemplate.query(sql, new UploadedFileRowMapper());
        return filesList;
    }

    @Override
    public String getMaxId() {
        // The subquery finds the largest ID, and the outer query returns that whole row so the
        // mapper can read its id.
        String sql = "SELECT * FROM IP_STREAMS_FILES WHERE ID = (SELECT MAX(ID) FROM IP_STREAMS_FILES)";
        JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
        List<UploadedFile> filesList = jdbcTemplate.query(sql, new UploadedFileRowMapper());
        // An empty table gives "0" rather than null.
        if (filesList.isEmpty()) {
            return "0";
        }
        else {
            return filesList.get(0).getId();
        }
    }

    @Override
    public UploadedFile getFileById(String id) {
        String sql = "SELECT * FROM IP_STREAMS_FILES WHERE ID = ?";
        // If more than one row matched, singleResult would throw
        // IncorrectResultSizeDataAccessException.
        JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
        // The id is bound as a parameter. No matching row gives null.
        return DataAccessUtils.singleResult(jdbcTemplate.query(sql, new UploadedFileRowMapper(), id));
    }
}
