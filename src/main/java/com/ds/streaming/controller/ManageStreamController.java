package com.ds.streaming.controller;

import com.ds.streaming.services.StreamDataService;
import com.ds.streaming.services.StreamService;
import com.ds.streaming.services.UploadedFileService;
import com.ds.streaming.stream.SortedBy;
import com.ds.streaming.stream.Stream;
import com.ds.streaming.stream.StreamsManager;
import com.ds.streaming.stream.TransportStreamFile;
import com.ds.streaming.stream.UploadedFile;
import com.ds.streaming.view.StreamForm;
import com.ds.streaming.view.UploadedFileForm;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Handles the stream page's buttons, each sent as "action_id". The sort actions treat the part
 * after the underscore as the current sort state. They flip it, store the column and direction in
 * the injected SortedBy and render indexPage. Every other action parses that part as a stream id
 * and loads the stream with its files list. It then opens the edit view through generateView or
 * passes the stream to StreamsManager to play, stop, pause or remove it.
 */
@Controller
public class ManageStreamController {
	
	@Autowired
	SortedBy sortedBy;
	
	@Autowired
	StreamDataService streamDataService;
	
	@Autowired
	StreamService streamService;

	@Autowired
	StreamsManager streamsManager;
	
	@Autowired 
	UploadedFileService uploadedFileService;
	
	/**
	 * Handle stream sorting and stream actions: edit, play, stop, pause, remove
	 * @param submitter value of the pressed button which sent POST
	 * @param model Model
	 * 
	 */
	@RequestMapping(value="/manageStream", method=RequestMethod.POST)
	public String handlePlayStream(@RequestParam("submitter") String submitter,
			Model model){
		// Without an underscore there is no action to split off, so the request goes back to the
		// index.
		int del = submitter.indexOf('_');
		if (del == -1){
			return "redirect:/index";
		}
		String method = submitter.substring(0, del);
		String id = submitter.substring(del + 1);
		if (method.equals("sortName")){
			StreamForm streamForm = new StreamForm();
			streamForm.setStreamsList(sortByName(streamService.getStreamsList(), Integer.parseInt(id)));
			// State 1 leads to a descending sort and shows 2; any other state leads to an
			// ascending sort and shows 1.
			model.addAttribute("sortName", Integer.parseInt(id) == 1 ? 2 : 1);
			model.addAttribute("sortStatus", 0);
			sortedBy.setSortedBy("Name");
			sortedBy.setIncreasing(Integer.parseInt(id) == 1 ? false : true);
			model.addAttribute("streamForm", streamForm);
			return "indexPage";
		}
		
		if (method.equals("sortStatus")){
			StreamForm streamForm = new StreamForm();
			streamForm.setStreamsList(sortByStatus(streamService.getStreamsList(), Integer.parseInt(id)));
			model.addAttribute("sortName", 0);
			model.addAttribute("sortStatus", Integer.parseInt(id) == 1 ? 2 : 1);
			sortedBy.setSortedBy("Status");
			sortedBy.setIncreasing(Integer.parseInt(id) == 1 ? false : true);
			model.addAttribute("streamForm", streamForm);
			return "indexPage";
		}
		
		// Only reached for non-sort actions, so the id must be numeric here; any other text makes
		// Integer.parseInt throw NumberFormatException.
		Stream stream = streamService.getStreamById(Integer.parseInt(id));
		stream.setFilesList(streamDataService.getFilesList(Integer.parseInt(id)));
		
		
		// generateView loads the stream again on its own, so the stream loaded above is used only
		// by the play, stop, pause and remove branches.
		if (method.equals("edit")){
			model.addAttribute("streamIsNew", false);
			generateView(stream.getId(), model);
			return "editStream";
		}
		if (method.equals("play")){
			streamsManager.play(stream);
			return "redirect:/index";
		}
		if (method.equals("stop")){
			streamsManager.stop(stream);
			return "redirect:/index";
		}
		if (method.equals("pause")){
			streamsManager.pause(stream);
			return "redirect:/index";
		}
		if (method.equals("remove")){
			streamsManager.removeStream(stream);
			return "redirect:/index";
		}
		// An unknown action does nothing and returns to the index.
		return "redirect:/index";
	}
	
	/**
	 * Generate stream's edit page
	 * @param streamId stream identifier 
	 * @param model Model
	 * 
	 */
	public void generateView(int streamId, Model model){
		Stream stream = streamService.getStreamById(streamId);
		stream.setFilesList(streamDataService.getFilesList(stream.getId()));
		model.addAttribute("stream", stream);
		
		UploadedFileForm uploadedFileForm = new UploadedFileForm();
		uploadedFileForm.setFileList(uploadedFileService.getUploadedFiles());
		
		// Each uploaded file whose id matches a stream file's file id is dropped, so the form only
		// offers files not yet in the stream.
		for (TransportStreamFile tsfile : stream.getFilesList()){
			for (UploadedFile file : uploadedFileForm.getFileList()){
				if (file.getId().equals(tsfile.getFileId())){
					uploadedFileForm.getFileList().remove(file);
					// The break ends the inner loop right after the removal, so the iterator is
					// not advanced over the changed list; at most one file is dropped per stream
					// file.
					break;
				}
			}
		}
		
		model.addAttribute("uploadedFileForm", uploadedFileForm);
	}
	
	/**
	 * Sort streams by status
	 * @param sortedList list
	 * @param sorted direction of sorting
	 * 
	 */
	public List<Stream> sortByStatus(List<Stream> sortedList, int sorted){
		// Status 0 is mapped to 3 so that it sorts after statuses 1 and 2; statuses 0, 2, 1 get
		// keys 3, 2, 1 and sort ascending as 1, 2, 0.
		if (sorted == 2 || sorted == 0){
			Collections.sort(sortedList, new Comparator<Stream>() {
				public int compare(Stream f,Stream s){
					int modifier0 = 0;
					int modifier1 = 0;
					if((modifier0 = f.getStatus()) == 0){
						modifier0 = 3;
					}
					if((modifier1 = s.getStatus()) == 0){
						modifier1 = 3;
					}
					return modifier0 - modifier1;
				}
			});
		}else{
			Collections.sort(sortedList, new Comparator<Stream>() {
				public int compare(Stream f,Stream s){
					int modifier0 = 0;
					int modifier1 = 0;
					if((modifier0 = f.getStatus()) == 0){
						modifier0 = 3;
					}
					if((modifier1 = s.getStatus()) == 0){
						modifier1 = 3;
					}
					// The subtraction is reversed here, so the same keys give the descending order
					// 0, 2, 1.
					return modifier1 - modifier0;
				}
			});
		}	
		return sortedList;
	}
	
	/**
	 * Sort streams by name
	 * @param sortedList list
	 * @param sorted direction of sorting
	 * 
	 */
	public List<Stream> sortByName(List<Stream> sortedList, int sorted){
		// 0 or 2 sort ascending and any other value sorts descending, comparing lowercased names
		// in place.
		if (sorted == 2 || sorted == 0){
			Collections.sort(sortedList, new Comparator<Stream>() {
				public int compare(Stream f, Stream s){			
					return f.getName().toLowerCase().compareTo(s.getName().toLowerCase());
				}
			});
		}else{
			Collections.sort(sortedList, new Comparator<Stream>() {
				public int compare(Stream f, Stream s){			
					return s.getName().toLowerCase().compareTo(f.getName().toLowerCase());
				}
			});
		}
		return sortedList;
	}

}
