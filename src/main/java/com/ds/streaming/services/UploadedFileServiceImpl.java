/*
 * Implements UploadedFileService by handing every call straight to the field-injected
 * UploadedFileDao, with no validation or conversion in between.
 */
package com.ds.streaming.services;

import com.ds.streaming.dao.UploadedFileDao;
import com.ds.streaming.stream.UploadedFile;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class UploadedFileServiceImpl implements UploadedFileService{
	@Autowired
	UploadedFileDao uploadedFileDao;

	@Override
	public void insertData(UploadedFile file) {
		uploadedFileDao.insertData(file);
	}

	@Override
	public void deleteData(UploadedFile file) {
		uploadedFileDao.deleteData(file);
	}

	@Override
	public void updateData(UploadedFile file) {
		uploadedFileDao.updateData(file);
	}

	@Override
	public List<UploadedFile> getUploadedFiles() {
		return uploadedFileDao.getUploadedFiles();
	}

	/**
	 * The highest id comes back as the DAO's String, unparsed; callers do any numeric handling.
	 */
	@Override
	public String getMaxId() {
		return uploadedFileDao.getMaxId();
	}

	@Override
	public UploadedFile getFileById(String Id) {
		return uploadedFileDao.getFileById(Id);
	}
	
	
}
