/*
 * Declares the persistence operations for uploaded file records, including lookup of the record
 * with the highest id.
 */
package com.ds.streaming.dao;

import com.ds.streaming.stream.UploadedFile;

import java.util.List;

public interface UploadedFileDao {
    void insertData(UploadedFile file);

    void deleteData(UploadedFile file);

    void updateData(UploadedFile file);

    List<UploadedFile> getUploadedFiles();

    String getMaxId();

    UploadedFile getFileById(String id);
}
