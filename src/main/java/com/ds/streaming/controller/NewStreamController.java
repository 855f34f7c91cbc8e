package com.ds.streaming.controller;

import com.ds.streaming.services.StreamService;
import com.ds.streaming.stream.SortedBy;
import com.ds.streaming.stream.Stream;
import com.ds.streaming.view.StreamForm;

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
 * Creates streams and shows the stream list. handleNewStream builds a Stream from the form fields,
 * sets status 0 and inserts it. newStreamHandler opens the shared editStream view in its "new"
 * mode. handleListStream reads the column and direction from the injected SortedBy, which
 * ManageStreamController also writes. It then sorts the service's stream list by name or status
 * and passes the matching sortName and sortStatus codes to indexPage. The two sort helpers work
 * the same way as those in ManageStreamController.
 */
@Controller
public class NewStreamController {
	
	@Autowired
	StreamService streamService;

	@Autowired
	SortedBy sortedBy;
	
	
	/**
	 * Create new stream
	 * @param name name of the stream
	 * @param host stream host
	 * @param port stream port
	 * @param description stream description
	 * @param loop stream loop condition
	 * @param simStream is stream simultaneous
	 * 
	 */
	
	@RequestMapping(value="/createStream", method=RequestMethod.POST)
	public String handleNewStream(@RequestParam("name") String name,
			@RequestParam("host") String host,
			@RequestParam("port") Integer port,
			@RequestParam("description") String description,
			@RequestParam("loop") Boolean loop,
			@RequestParam("simStream") Boolean simStream, Model model) {
		Stream stream = new Stream();
		stream.setName(name);
		stream.setHost(host);
		stream.setDescription(description);
		stream.setPort(port);
		stream.setLoop(loop);
		stream.setSimStream(simStream);
		// Every new stream starts at status 0, which the status sort places after statuses 1 and 2
		// when ascending.
		stream.setStatus(0);
		streamService.insertData(stream);
		
		return "redirect:/index";
	}
	
	@RequestMapping(value="/newStream")
	public String newStreamHandler(Model model) {
		// The editStream view is shared with editing; true marks it as a new stream, and no stream
		// or file form is added to the model.
		model.addAttribute("streamIsNew", true);
		return "editStream";
	}
	
	/**
	 * Generate stream table
	 * @param model Model
	 * 
	 */
	
	@RequestMapping("/index")
	public String handleListStream(Model model) {
		StreamForm streamForm = new StreamForm();
		// The codes are 0 for an unsorted column, 1 for ascending and 2 for descending; the
		// helpers are called with 0 for ascending and 1 for descending.
		if(sortedBy.getSortedBy().equals("Name")){
			if(sortedBy.isIncreasing()){
				model.addAttribute("sortName", 1);
				model.addAttribute("sortStatus", 0);
				streamForm.setStreamsList(sortByName(streamService.getStreamsList(), 0));
			}else{
				model.addAttribute("sortName", 2);
				model.addAttribute("sortStatus", 0);
				streamForm.setStreamsList(sortByName(streamService.getStreamsList(), 1));
			}
		}else if(sortedBy.getSortedBy().equals("Status")){
			if(sortedBy.isIncreasing()){
				model.addAttribute("sortName", 0);
				model.addAttribute("sortStatus", 1);
				streamForm.setStreamsList(sortByStatus(streamService.getStreamsList(), 0));
			}else{
				model.addAttribute("sortName", 0);
				model.addAttribute("sortStatus", 2);
				streamForm.setStreamsList(sortByStatus(streamService.getStreamsList(), 1));
			}
		}else{
			// Any other stored column falls back to name ascending, and that choice is written to
			// SortedBy so later requests agree.
			streamForm.setStreamsList(sortByName(streamService.getStreamsList(), 0));
			model.addAttribute("sortName", 1);
			model.addAttribute("sortStatus", 0);
			sortedBy.setSortedBy("Name");
			sortedBy.setIncreasing(true);
		}
		model.addAttribute("streamForm", streamForm);
		return "indexPage";
	}
	
	/**
	 * Sort streams by status
	 * @param sortedList list
	 * @param sorted direction of sorting
	 * 
	 */
	
	public List<Stream> sortByStatus(List<Stream> sortedList, int sorted){
		// Status 0 is mapped to 3 before comparing; with 0 or 2 the keys are compared ascending,
		// and with any other value descending, so 0, 1, 2 sort as 1, 2, 0 or as 0, 2, 1.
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
		// 0 or 2 give an ascending, case-insensitive name order and other values a descending one;
		// the list is sorted in place and returned.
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
