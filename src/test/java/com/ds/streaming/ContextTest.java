/*
 * Checks that streaming-context.xml wires the services together. A stream stored through
 * StreamService reads back by id with the same settings. StreamsManagerImp returns a new RunThread
 * on each call, and each one points back at that same manager.
 */
package com.ds.streaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.ds.streaming.services.StreamService;
import com.ds.streaming.stream.RunThread;
import com.ds.streaming.stream.Stream;
import com.ds.streaming.stream.StreamsManagerImp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The context that the container loads, over an in-memory database (test Settings.properties).
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:streaming-context.xml")
public class ContextTest {
	@Autowired
	StreamService streamService;

	@Autowired
	StreamsManagerImp streamsManager;

	@Test
	public void storedStreamReadsBackAndEachRunThreadIsNew() {
		Stream stream = new Stream();
		stream.setName("wired");
		stream.setHost("127.0.0.1");
		stream.setPort(5000);
		stream.setLoop(true);
		streamService.insertData(stream);
		// insertData does not hand back the new id, so the row is found again by its name, which
		// only this test uses.
		Stream stored = streamService.getStreamsList().stream()
				.filter(s -> s.getName().equals("wired")).findFirst().get();
		Stream byId = streamService.getStreamById(stored.getId());
		assertEquals("127.0.0.1", byId.getHost());
		assertEquals(5000, byId.getPort());
		assertEquals(true, byId.isLoop());
		// simStream was never set, so its default of false is what was stored.
		assertEquals(false, byId.isSimStream());

		RunThread first = streamsManager.getRunThread();
		// Two calls give two different objects, so each play can get its own thread object.
		assertNotSame(first, streamsManager.getRunThread());
		// The private field is read by reflection to show that the thread was given the manager
		// bean itself.
		assertSame(streamsManager, ReflectionTestUtils.getField(first, "streamsManager"));
	}
}
