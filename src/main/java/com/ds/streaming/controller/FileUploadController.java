/*
 * Stores uploaded files on disk and lists, sorts and deletes them. handleFormUpload writes the
 * bytes into the folder named by the "directory" key of the "Settings" bundle and records the file
 * through UploadedFileService. handleFileForm and handleSortFileList both sort the list with
 * sortByName or sortBySize. They share the injected FilesSortedBy: the sort handler saves the
 * chosen column and direction there, and the listing handler reads them back on the next visit.
 * handleManageFile removes the disk file, then the stream data rows tied to the file's id, then
 * the upload record.
 */
package com.ds.streaming.controller;

import com.ds.streaming.services.StreamDataService;
import com.ds.streaming.services.UploadedFileService;
import com.ds.streaming.stream.FilesSortedBy;
import com.ds.streaming.stream.UploadedFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.io.FilenameUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;

@Controller
public class FileUploadController {
	@Autowired
	UploadedFileService uploadedFileService;
	
	@Autowired
	StreamDataService streamDataService;
	

	/**
	 * Keeps the last sort column ("Name" or "Size") and whether it is increasing, so a later GET
	 * of /fileUpload shows the same order.
	 */
	@Autowired
	FilesSortedBy sortedBy;
	
	/**
	 * Upload file
	 * @param file MultipartFile
	 * @param description description of the file to be uploaded
	 */
	@RequestMapping(value = "/upload", method = RequestMethod.POST)
	public String handleFormUpload(@RequestParam("file") MultipartFile file,
									@RequestParam("description") String description,
									Model model) throws IOException{
		
		String name = file.getOriginalFilename();
		// The extension is taken from the client's name now and appended again after cleaning, so
		// its dot is not turned into an underscore.
		String ext = FilenameUtils.getExtension(name);
	
		ResourceBundle labels = ResourceBundle.getBundle("Settings");
		String directory = labels.getString("directory");
		File dir = new File(directory);
		// The folder is created before the emptiness check, so even an empty upload creates it;
		// mkdirs does nothing if it already exists.
		dir.mkdirs();
		// An empty upload stores nothing and gets the same redirect as a successful one.
		if (!file.isEmpty()){
			byte[] bytes = file.getBytes();

	        Date date = new Date();
	    	Timestamp timestamp = new Timestamp(date.getTime());
	    	String stamp = timestamp.toString();
	    	// The stored name joins the base name, the timestamp text and the next id; for "my
	    	// clip.ts" with a max id of "41" it becomes "my clip" + timestamp + "42".
	    	String nameOnServer = FilenameUtils.removeExtension(name) + stamp + getNextId();
	    	// \W matches every character outside letters, digits and underscore, so the space and
	    	// the timestamp's dashes, colons, dots and space all become "_".
	    	nameOnServer = nameOnServer.replaceAll("\\W","_");
	    	nameOnServer += "." + ext;
	    	
	    	UploadedFile updFile = new UploadedFile();
			updFile.setFilename(name);
			updFile.setDescription(description);
			updFile.setNameOnServer(nameOnServer);
			updFile.setSize(file.getSize());
			// The record is inserted before the bytes are written, so if the write below throws
			// IOException the record is already stored.
			uploadedFileService.insertData(updFile);
			
			// The name is appended directly to the setting, so the directory value must end with a
			// path separator.
			FileOutputStream save = new FileOutputStream(directory + nameOnServer);
			save.write(bytes);
			save.close();
			
			return "redirect:/fileUpload";
		}
		return "redirect:/fileUpload";
	}
	
	/**
	 * Generate file table
	 * @param model Model
	 * 
	 */
	@RequestMapping(value = "/fileUpload")
	public String handleFileForm(Model model){
		List<UploadedFile> fileList = uploadedFileService.getUploadedFiles();
		// The model codes are 0 for an unsorted column, 1 for ascending and 2 for descending; the
		// sort helpers take 0 for ascending and 1 for descending.
		if(sortedBy.getSortedBy().equals("Name")){
			if(sortedBy.isIncreasing()){
				model.addAttribute("sortName", 1);
				model.addAttribute("sortSize", 0);
				sortByName(fileList, 0);
			}else{
				model.addAttribute("sortName", 2);
				model.addAttribute("sortSize", 0);
				sortByName(fileList, 1);
			}
		}else if(sortedBy.getSortedBy().equals("Size")){
			if(sortedBy.isIncreasing()){
				model.addAttribute("sortName", 0);
				model.addAttribute("sortSize", 1);
				sortBySize(fileList, 0);
			}else{
				model.addAttribute("sortName", 0);
				model.addAttribute("sortSize", 2);
				sortBySize(fileList, 1);
			}
		}else{
			// Any other stored column falls back to name ascending, which is also written back so
			// later requests agree.
			sortByName(fileList, 0);
			model.addAttribute("sortName", 1);
			model.addAttribute("sortSize", 0);
			sortedBy.setSortedBy("Name");
			sortedBy.setIncreasing(true);
		}
		
		model.addAttribute("fileList", fileList);
		return "fileUpload";
	}
	
	/**
	 * Sort uploaded files by size
	 * @param sortedList list
	 * @param sorted direction of sorting
	 */
	public List<UploadedFile> sortBySize(List<UploadedFile> sortedList, int sorted){
		// 0 or 2 sort ascending and any other value sorts descending; the list is sorted in place
		// and the same object is returned.
		if (sorted == 2 || sorted == 0){
			Collections.sort(sortedList, new Comparator<UploadedFile>(){
				public int compare(UploadedFile f, UploadedFile s){
					return Long.compare(f.getSize(), s.getSize());
				}
			});
		} else{
			Collections.sort(sortedList , new Comparator<UploadedFile>(){
				public int compare(UploadedFile f, UploadedFile s){
					return Long.compare(s.getSize(), f.getSize());
				}
			});
		}
		return sortedList;
	}
	
	/**
	 * Sort uploaded files by name
	 * @param sortedList list
	 * @param sorted direction of sorting
	 */
	public List<UploadedFile> sortByName(List<UploadedFile> sortedList, int sorted){
		if (sorted == 2 || sorted == 0){
			Collections.sort(sortedList, new Comparator<UploadedFile>() {
				public int compare(UploadedFile f,UploadedFile s){
					// Names are lowercased on both sides, so the order ignores case.
					return f.getFilename().toLowerCase().compareTo(s.getFilename().toLowerCase());
				}
			});
		}else{
			Collections.sort(sortedList, new Comparator<UploadedFile>() {
				public int compare(UploadedFile f,UploadedFile s){
					return s.getFilename().toLowerCase().compareTo(f.getFilename().toLowerCase());
				}
			});
		}
		return sortedList;
	}
	
	/**
	 * Sort files by column
	 * @param submitter value which sent POST
	 * @param model Model
	 * 
	 */
	@RequestMapping(value = "/sortFileList", method = RequestMethod.POST)
	public String handleSortFileList(@RequestParam("submitter") String submitter,
			Model model){
		
		// The submitter value has the form "column_state", such as "sortName_1"; without an
		// underscore the request goes to the stream index.
		int del = submitter.indexOf('_');
		if (del == -1){
			return "redirect:/index";
		}
		String method = submitter.substring(0, del);
		String id = submitter.substring(del + 1);
			
		if (method.equals("sortName")){
			// The state after the underscore is the current one, and it is flipped: state 1 sorts
			// descending and shows 2, while any other state sorts ascending and shows 1.
			model.addAttribute("sortName", Integer.parseInt(id) == 1 ? 2 : 1);
			model.addAttribute("sortSize", 0);
			sortedBy.setSortedBy("Name");
			sortedBy.setIncreasing(Integer.parseInt(id) == 1 ? false : true);
			model.addAttribute("fileList", sortByName(uploadedFileService.getUploadedFiles(), Integer.parseInt(id)));
			return "fileUpload";
		}
		
		if (method.equals("sortSize")){
			model.addAttribute("sortName", 0);
			model.addAttribute("sortSize", Integer.parseInt(id) == 1 ? 2 : 1);
			sortedBy.setSortedBy("Size");
			sortedBy.setIncreasing(Integer.parseInt(id) == 1 ? false : true);
			model.addAttribute("fileList", sortBySize(uploadedFileService.getUploadedFiles(), Integer.parseInt(id)));
			return "fileUpload";
		}
	
		// An unknown column renders the page without setting fileList or the sort codes.
		return "fileUpload";
	}
	
	/**
	 * Delete uploaded file
	 * @param fileId id of the file
	 */
	@RequestMapping(value = "/manageFile", method = RequestMethod.POST)
	public String handleManageFile(@RequestParam("value") String fileId){
		ResourceBundle labels = ResourceBundle.getBundle("Settings");
		String directory = labels.getString("directory");
		UploadedFile upfile = uploadedFileService.getFileById(fileId);
		// An unknown id only redirects, so nothing is deleted.
		if (upfile == null){
			return "redirect:/fileUpload";
		}
		File f = new File(directory + upfile.getNameOnServer());
		f.delete();
		// Stream data rows that point at this file are removed before the upload record.
		streamDataService.deleteDataById(upfile.getId());
		uploadedFileService.deleteData(upfile);
		return "redirect:/fileUpload";
	}
	
	/**
	 * Get next id for the uploaded file
	 * @return return next id of the file
	 */
	public String getNextId(){
		// Returns one more than the stored max id, as text: "41" gives "42", and a null max, as
		// with no uploads, gives "1".
		int id= 0;
		String nextId = "1";
		String maxId = uploadedFileService.getMaxId();
		if(maxId != null){
			id = Integer.parseInt(maxId);
			id++;
			nextId = Integer.toString(id);
		} 
		return nextId;
	}
	

}
