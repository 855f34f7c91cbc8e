package com.ds.streaming.controller;

import com.ds.streaming.services.StreamDataService;
import com.ds.streaming.services.StreamService;
import com.ds.streaming.services.UploadedFileService;
import com.ds.streaming.stream.Stream;
import com.ds.streaming.stream.TransportStreamFile;
import com.ds.streaming.stream.UploadedFile;
import com.ds.streaming.view.UploadedFileForm;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
public class EditStreamController {
	
	@Autowired
	StreamDataService streamDataService;
	
	@Autowired 
	UploadedFileService uploadedFileService;
	
	@Autowired
	StreamService streamService;
	
	/**
	 * Add new file to stream
	 * 
	 * @param streamId stream identifier
	 * @param bps bitrate value
	 * @param ufId uploaded file identifier
	 */
	@RequestMapping(value = "/fileToTrack", method = RequestMethod.POST)
	public String fileToTrackHandler(@RequestParam("streamId") int streamId,
									 @RequestParam("bps") double bps,
									 @RequestParam("Id") String ufId,
									 Model model){
		UploadedFile uploadedFile = uploadedFileService.getFileById(ufId);
		TransportStreamFile TSfile = new TransportStreamFile(streamId, uploadedFile.getNameOnServer(), bps);
		TSfile.setId(ufId);
		TSfile.setViewName(uploadedFile.getFilename());
		TSfile.setSize(uploadedFile.getSize());
		streamDataService.insertData(TSfile);
		model.addAttribute("streamIsNew", false);
		generateView(streamId, model);
		return "editStream";
	}
	
	/**
	 * Update stream's properties
	 * 
	 * @param name stream name
	 * @param host stream host
	 * @param port stream port
	 * @param description stream description
	 * @param loop is stream looped
	 * @param id stream identifier
	 * @param simStream is stream simultaneous 
	 */
	@RequestMapping(value = "/updateStreamProperties", method = RequestMethod.POST)
	public String updateStreamPropertiesHandler(@RequestParam("name") String name,
												@RequestParam("host") String host,
												@RequestParam("port") int port,
												@RequestParam("description") String description,
												@RequestParam("loop") boolean loop,
												@RequestParam("Id") Integer id,
												@RequestParam("simStream") boolean simStream,
												Model model){
		Stream stream = new Stream();
		stream.setId(id);
		stream.setHost(host);
		stream.setName(name);
		stream.setDescription(description);
		stream.setPort(port);
		stream.setLoop(loop);
		stream.setSimStream(simStream);
		streamService.updateData(stream);
		return "redirect:/index";
	}
	
	/**
	 * Update or remove specified file
	 * 
	 * @param streamId stream identifier
	 * @param id record identifier 
	 * @param FileId file identifier 
	 * @param filename file name
	 * @param viewName view name
	 * @param bps bitrate value 
	 * @param value submit value
	 */
	@RequestMapping(value = "/editStream", method = RequestMethod.POST)
	public String editStreamHandler(@RequestParam("streamId") Integer streamId,
									@RequestParam("Id") String id,
									@RequestParam("FileId") String FileId,
									@RequestParam("filename") String filename,
									@RequestParam("viewName") String viewName,
									@RequestParam("bps") double bps,
									@RequestParam("submitter") String value,
									Model model){
		int del = value.indexOf('_');
		if (del == -1){
			return "redirect:/index";
		}
		String method = value.substring(0, del);
		
		UploadedFile uploadedFile = uploadedFileService.getFileById(FileId);
		if (uploadedFile == null || uploadedFile.getNameOnServer() == null){
			return "redirect:/index";
		}
		
		TransportStreamFile TSfile = new TransportStreamFile(streamId, uploadedFile.getNameOnServer(), bps);
		TSfile.setId(id);
		TSfile.setViewName(viewName);
		
		if (method.equals("update")){
			streamDataService.updateData(TSfile);
		}
		
		if (method.equals("remove")){
			streamDataService.deleteData(TSfile);
		}
		
		model.addAttribute("streamIsNew", false);
		generateView(streamId, model);
		return "editStream";
	}
	
	/**
	 * Generate stream's edit page
	 * 
	 * @param streamId stream identifier
	 * @param model Model
	 */
	public void generateView(int streamId, Model model){
		Stream stream = streamService.getStreamById(streamId);
		stream.setFilesList(streamDataService.getFilesList(stream.getId()));
		model.addAttribute("stream", stream);
		
		UploadedFileForm uploadedFileForm = new UploadedFileForm();
		uploadedFileForm.setFileList(uploadedFileService.getUploadedFiles());
		
		for (TransportStreamFile tsfile : stream.getFilesList()){
			for (UploadedFile file : uploadedFileForm.getFileList()){
				if (file.getId().equals(tsfile.getFileId())){
					uploadedFileForm.getFileList().remove(file);
					break;
				}
			}
		}
		model.addAttribute("uploadedFileForm", uploadedFileForm);
	
	}

}
