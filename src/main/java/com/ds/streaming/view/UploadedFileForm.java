package com.ds.streaming.view;

import com.ds.streaming.stream.UploadedFile;

import java.util.List;

/**
 * The uploaded files shown on a stream's edit page.
 */
public class UploadedFileForm {
	List<UploadedFile> fileList;

	public List<UploadedFile> getFileList() {
		return fileList;
	}
	public void setFileList(List<UploadedFile> fileList) {
		this.fileList = fileList;
	}
}
