/*
 * Declares the stored UploadedFile operations: insert, update, delete, list all, fetch by id, and
 * fetch the highest id.
 */
package com.ds.streaming.services;

import com.ds.streaming.stream.UploadedFile;

import java.util.List;

public interface UploadedFileService {
	public void insertData(UploadedFile file);
	public void deleteData(UploadedFile file);
	public void updateData(UploadedFile file);
	public List<UploadedFile> getUploadedFiles();
	public String getMaxId();
	public UploadedFile getFileById(String Id);
}
