/*
 * Drives the web pages through MockMvc on the real context and checks the results through the
 * services. The helpers chain like this: createStream and upload post a form and then find the new
 * row by name, because ids are assigned by the database, and putOnStream joins the two. Sorting
 * submitters carry the current order after an underscore, and the answer holds the flipped order,
 * which later page loads keep. The tests share one in-memory database, so their checks look only
 * at rows they made themselves.
 */
package com.ds.streaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ds.streaming.services.StreamDataService;
import com.ds.streaming.services.StreamService;
import com.ds.streaming.services.UploadedFileService;
import com.ds.streaming.stream.Stream;
import com.ds.streaming.stream.TransportStreamFile;
import com.ds.streaming.stream.UploadedFile;
import com.ds.streaming.view.StreamForm;
import com.ds.streaming.view.UploadedFileForm;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.RequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * The jobs done from the pages, through the controllers of the context that the container loads.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:streaming-context.xml")
public class PagesTest {
	@Autowired
	WebApplicationContext context;
	@Autowired
	StreamService streamService;
	@Autowired
	StreamDataService streamDataService;
	@Autowired
	UploadedFileService uploadedFileService;

	MockMvc mvc;

	@Before
	public void setUp() {
		// A new MockMvc is built for each test over the same shared web context, so the
		// controllers and the stored rows carry over from one test to the next.
		mvc = MockMvcBuilders.webAppContextSetup(context).build();
	}

	/**
	 * Performs the request, requires the named view, and returns that view's model so a test can
	 * inspect its attributes.
	 */
	Map<String, Object> model(RequestBuilder request, String view) throws Exception {
		return mvc.perform(request).andExpect(view().name(view)).andReturn().getModelAndView().getModel();
	}

	Stream createStream(String name) throws Exception {
		mvc.perform(post("/createStream").param("name", name).param("host", "127.0.0.1").param("port", "5004")
				.param("description", "d").param("loop", "true").param("simStream", "false"))
				.andExpect(redirectedUrl("/index"));
		// The new stream's id is only known after a lookup by name, so every caller must pass a
		// name that no other test uses.
		return streamService.getStreamsList().stream().filter(s -> s.getName().equals(name)).findFirst().get();
	}

	UploadedFile upload(String name, int size) throws Exception {
		// The file part is named "file" and holds size zero bytes, so the stored size can be
		// checked exactly; the redirect confirms the upload went through.
		mvc.perform(multipart("/upload").file(new MockMultipartFile("file", name, null, new byte[size]))
				.param("description", "about " + name)).andExpect(redirectedUrl("/fileUpload"));
		return uploadedFileService.getUploadedFiles().stream().filter(f -> f.getFilename().equals(name))
				.findFirst().get();
	}

	TransportStreamFile putOnStream(Stream stream, UploadedFile file) throws Exception {
		// Puts the uploaded file on the stream at 1000 bps; the controller answers with the edit
		// page for the stream instead of redirecting.
		Map<String, Object> model = model(post("/fileToTrack").param("streamId", "" + stream.getId())
				.param("bps", "1000").param("Id", file.getId()), "editStream");
		List<TransportStreamFile> files = ((Stream) model.get("stream")).getFilesList();
		// The stream is expected to have no other files, so the new entry is the only one.
		assertEquals(1, files.size());
		// A file that is already on the stream is no longer offered in the list of files that can
		// be added.
		for (UploadedFile available : ((UploadedFileForm) model.get("uploadedFileForm")).getFileList()) {
			assertFalse(available.getId().equals(file.getId()));
		}
		return files.get(0);
	}

	static List<String> names(Object streamForm) {
		List<String> names = new ArrayList<>();
		((StreamForm) streamForm).getStreamsList().forEach(s -> names.add(s.getName().toLowerCase()));
		return names;
	}

	@Test
	public void createdStreamIsListedStopped() throws Exception {
		Stream stream = createStream("created");
		assertEquals(0, stream.getStatus());
		assertEquals(5004, stream.getPort());
		assertTrue(stream.isLoop());
		assertTrue(names(model(get("/index"), "indexPage").get("streamForm")).contains("created"));
	}

	@Test
	public void sortStreamsFlipsAndIsKeptForIndex() throws Exception {
		createStream("alpha");
		Stream paused = createStream("Beta");
		// Only the paused status is written, so this stream stands apart from the stopped ones
		// when sorting by status.
		paused.setStatus(2);
		streamService.updateData(paused);

		// The submitter sortName_1 carries the current order 1; the controller flips it to 2 and
		// sorts the names from Z to A.
		Map<String, Object> model = model(post("/manageStream").param("submitter", "sortName_1"), "indexPage");
		assertEquals(2, model.get("sortName"));
		List<String> expected = new ArrayList<>(names(model.get("streamForm")));
		expected.sort(Comparator.reverseOrder());
		assertEquals(expected, names(model.get("streamForm")));
		// A plain GET of /index afterwards shows the same order, so the chosen sort is kept
		// between requests.
		assertEquals(expected, names(model(get("/index"), "indexPage").get("streamForm")));

		model = model(post("/manageStream").param("submitter", "sortStatus_0"), "indexPage");
		// The status sort goes from 0 to 1, which puts the paused stream (status 2) ahead of the
		// stopped ones (status 0).
		assertEquals(1, model.get("sortStatus"));
		List<Stream> byStatus = ((StreamForm) model(get("/index"), "indexPage").get("streamForm")).getStreamsList();
		assertEquals(2, byStatus.get(0).getStatus());
		assertEquals(0, byStatus.get(byStatus.size() - 1).getStatus());
	}

	@Test
	public void editStreamPropertiesAreStored() throws Exception {
		Stream stream = createStream("to edit");
		// The submitter edit_<id> opens the edit page for an existing stream, with streamIsNew set
		// to false.
		Map<String, Object> model = model(post("/manageStream").param("submitter", "edit_" + stream.getId()), "editStream");
		assertEquals(false, model.get("streamIsNew"));
		assertEquals("to edit", ((Stream) model.get("stream")).getName());

		// Every property is changed at once so that each field is shown to be written back to the
		// stored row.
		mvc.perform(post("/updateStreamProperties").param("Id", "" + stream.getId()).param("name", "edited")
				.param("host", "localhost").param("port", "6000").param("description", "new")
				.param("loop", "false").param("simStream", "true")).andExpect(redirectedUrl("/index"));
		Stream stored = streamService.getStreamById(stream.getId());
		assertEquals("edited", stored.getName());
		assertEquals("localhost", stored.getHost());
		assertEquals(6000, stored.getPort());
		assertFalse(stored.isLoop());
		assertTrue(stored.isSimStream());
	}

	@Test
	public void fileOnStreamIsChangedThenTakenOff() throws Exception {
		Stream stream = createStream("with file");
		// 376 bytes is exactly two 188-byte packets.
		UploadedFile file = upload("track.ts", 376);
		TransportStreamFile onStream = putOnStream(stream, file);
		assertEquals(1000, onStream.getBps(), 0);
		assertEquals("track.ts", onStream.getViewName());
		// The entry's display name and size come from the uploaded file it was made from.
		assertEquals(376, onStream.getSize());

		// The submitter is an action joined by an underscore to the entry's id; the other fields
		// carry the entry's new values.
		Function<String, RequestBuilder> edit = submitter -> post("/editStream").param("streamId", "" + stream.getId())
				.param("Id", onStream.getId()).param("FileId", file.getId()).param("filename", onStream.getFilename())
				.param("viewName", "renamed").param("bps", "2000").param("submitter", submitter + "_" + onStream.getId());
		model(edit.apply("update"), "editStream");
		TransportStreamFile changed = streamDataService.getFilesList(stream.getId()).get(0);
		assertEquals("renamed", changed.getViewName());
		// The edit is read back from the database, not taken from the returned model.
		assertEquals(2000, changed.getBps(), 0);

		model(edit.apply("remove"), "editStream");
		// remove deletes the stream's only file entry, which leaves the list empty.
		assertTrue(streamDataService.getFilesList(stream.getId()).isEmpty());
	}

	@Test
	public void removedStreamLosesItsFileRows() throws Exception {
		Stream stream = createStream("to remove");
		// 188 bytes is a single packet.
		putOnStream(stream, upload("kept.ts", 188));
		mvc.perform(post("/manageStream").param("submitter", "remove_" + stream.getId()))
				.andExpect(redirectedUrl("/index"));
		assertFalse(names(model(get("/index"), "indexPage").get("streamForm")).contains("to remove"));
		// Removing the stream also deletes its file entries, so a lookup by its old id finds
		// nothing.
		assertTrue(streamDataService.getFilesList(stream.getId()).isEmpty());
	}

	@Test
	public void uploadedFileIsSavedStoredAndListed() throws Exception {
		UploadedFile file = upload("movie.ts", 564);
		assertEquals(564, file.getSize());
		assertEquals("about movie.ts", file.getDescription());
		// The saved name keeps the "movie" base and the .ts extension, with word characters added
		// between them.
		assertTrue(file.getNameOnServer().matches("movie\\w+\\.ts"));
		// Under the test settings, uploads are written to target/test-uploads with all their
		// bytes.
		assertEquals(564, new File("target/test-uploads/" + file.getNameOnServer()).length());
		List<?> listed = (List<?>) model(get("/fileUpload"), "fileUpload").get("fileList");
		assertTrue(listed.stream().anyMatch(f -> ((UploadedFile) f).getId().equals(file.getId())));
	}

	@Test
	public void fileListSortIsShownAndKept() throws Exception {
		upload("b.ts", 10);
		// The capital letter checks that the name sort ignores case.
		upload("A.ts", 30);
		upload("c.ts", 20);
		// sortSize_2 flips to 1, which orders the files by size from smallest to largest; with the
		// sizes here that gives b (10), c (20), A (30).
		Map<String, Object> model = model(post("/sortFileList").param("submitter", "sortSize_2"), "fileUpload");
		assertEquals(1, model.get("sortSize"));
		Comparator<UploadedFile> bySize = Comparator.comparingLong(UploadedFile::getSize);
		assertSorted(model.get("fileList"), bySize);
		assertSorted(model(get("/fileUpload"), "fileUpload").get("fileList"), bySize);

		model = model(post("/sortFileList").param("submitter", "sortName_1"), "fileUpload");
		// sortName_1 flips to 2, which orders the names from Z to A, ignoring case.
		assertEquals(2, model.get("sortName"));
		Comparator<UploadedFile> byNameDown = (f, s) -> s.getFilename().compareToIgnoreCase(f.getFilename());
		assertSorted(model.get("fileList"), byNameDown);
		assertSorted(model(get("/fileUpload"), "fileUpload").get("fileList"), byNameDown);
	}

	@SuppressWarnings("unchecked")
	static <T> void assertSorted(Object list, Comparator<T> order) {
		List<T> items = (List<T>) list;
		for (int i = 1; i < items.size(); i++) {
			assertTrue(order.compare(items.get(i - 1), items.get(i)) <= 0);
		}
	}

	@Test
	public void deletedFileLeavesDiskStreamsAndList() throws Exception {
		Stream stream = createStream("loses file");
		UploadedFile file = upload("gone.ts", 188);
		putOnStream(stream, file);
		// Deleting the file removes it from disk, removes its entries from every stream, and
		// removes its row.
		mvc.perform(post("/manageFile").param("value", file.getId())).andExpect(redirectedUrl("/fileUpload"));
		assertFalse(new File("target/test-uploads/" + file.getNameOnServer()).exists());
		assertTrue(streamDataService.getFilesList(stream.getId()).isEmpty());
		// getFileById returns null once the row is gone.
		assertEquals(null, uploadedFileService.getFileById(file.getId()));
	}

	@Test
	public void errorPathsChangeNothing() throws Exception {
		// A submitter without an id after the underscore is sent back to the index page without
		// acting.
		mvc.perform(post("/manageStream").param("submitter", "play")).andExpect(redirectedUrl("/index"));
		// An unknown FileId also sends the user back to the index page instead of to the edit
		// page.
		mvc.perform(post("/editStream").param("streamId", "1").param("Id", "1").param("FileId", "999999")
				.param("filename", "x").param("viewName", "x").param("bps", "1").param("submitter", "update_1"))
				.andExpect(redirectedUrl("/index"));
		int files = uploadedFileService.getUploadedFiles().size();
		// An empty upload still redirects to the upload page, but no row is stored, so the count
		// stays the same.
		mvc.perform(multipart("/upload").file(new MockMultipartFile("file", "empty.ts", null, new byte[0]))
				.param("description", "")).andExpect(redirectedUrl("/fileUpload"));
		assertEquals(files, uploadedFileService.getUploadedFiles().size());
	}
}
