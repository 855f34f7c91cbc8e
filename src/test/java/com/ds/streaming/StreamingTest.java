/*
 * Plays real streams through the controller and catches their UDP datagrams on a socket bound to a
 * free loopback port. Each test writes small .ts files whose packets carry their file number and
 * index, stores them on a stream aimed at that socket, and then presses play, pause or stop.
 * receive waits up to 2 s for each datagram, and drain waits until the sending goes quiet. Stored
 * status is checked after each step, and each test ends with the stream stopped.
 */
package com.ds.streaming;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import com.ds.streaming.services.StreamDataService;
import com.ds.streaming.services.StreamService;
import com.ds.streaming.stream.Stream;
import com.ds.streaming.stream.TransportStreamFile;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * Play, pause, stop and restart through the controller and the context that the container loads,
 * with the datagrams received on 127.0.0.1.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:streaming-context.xml")
public class StreamingTest {
	@Autowired
	WebApplicationContext context;
	@Autowired
	StreamService streamService;
	@Autowired
	StreamDataService streamDataService;

	MockMvc mvc;
	DatagramSocket socket;

	@Before
	public void setUp() throws Exception {
		mvc = MockMvcBuilders.webAppContextSetup(context).build();
		socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
		// A datagram that never arrives makes the test fail after 2 s instead of hanging.
		socket.setSoTimeout(2000);
	}

	@After
	public void tearDown() {
		socket.close();
	}

	/**
	 * A stream to the test's socket; each file is {name, packets, pid, bps}. Byte 4 of a packet is
	 * its file's number, byte 5 its index, and its continuity counter starts at 0.
	 */
	Stream stream(String name, String host, boolean loop, boolean simStream, Object[]... files) throws Exception {
		Stream stream = new Stream();
		stream.setName(name);
		stream.setHost(host);
		stream.setPort(socket.getLocalPort());
		stream.setLoop(loop);
		stream.setSimStream(simStream);
		streamService.insertData(stream);
		// The id comes from the stored row, because file entries must point at it.
		stream = streamService.getStreamsList().stream().filter(s -> s.getName().equals(name)).findFirst().get();
		for (int f = 0; f < files.length; f++) {
			// The arrays are unboxed by casting, so packets and pid must be written as int
			// literals.
			int packets = (Integer) files[f][1], pid = (Integer) files[f][2];
			byte[] data = new byte[packets * 188];
			for (int i = 0; i < packets; i++) {
				// 0x47 is the transport stream sync byte, and the 13-bit PID fills bytes 1 and 2.
				// In byte 3, 0x10 marks a payload with no adaptation field, and the low four bits
				// hold the continuity counter, for example 1 for packet 17.
				byte[] header = {0x47, (byte) (pid >> 8), (byte) pid, (byte) (0x10 | (i & 0xF)), (byte) f, (byte) i};
				System.arraycopy(header, 0, data, i * 188, header.length);
			}
			// The upload directory may not exist yet when the first test runs.
			new File("target/test-uploads").mkdirs();
			Files.write(new File("target/test-uploads/" + files[f][0]).toPath(), data);
			// The rate must be a double literal. 150400.0 bps gives 188*8*1e9/150400 = 10,000,000
			// ns, one packet every 10 ms.
			streamDataService.insertData(new TransportStreamFile(stream.getId(), (String) files[f][0], (Double) files[f][3]));
		}
		return stream;
	}

	void press(String submitter, Stream stream) throws Exception {
		mvc.perform(post("/manageStream").param("submitter", submitter + "_" + stream.getId()))
				.andExpect(redirectedUrl("/index"));
	}

	int status(Stream stream) {
		return streamService.getStreamById(stream.getId()).getStatus();
	}

	byte[] receive() throws Exception {
		// The buffer is larger than a 188-byte packet, and only the bytes actually received are
		// returned.
		DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
		socket.receive(packet);
		return Arrays.copyOf(packet.getData(), packet.getLength());
	}

	/** Reads until 300 ms pass without a datagram. */
	void drain() throws Exception {
		// Waits only 300 ms for silence, then puts back the 2 s timeout that receive relies on.
		socket.setSoTimeout(300);
		try {
			// The cap makes a stream that never stops fail the test instead of looping forever.
			for (int i = 0; i < 5000; i++) {
				receive();
			}
		} catch (SocketTimeoutException silence) {
			socket.setSoTimeout(2000);
			return;
		}
		throw new AssertionError("the datagrams never stopped");
	}

	@Test
	public void sequentialPlaySendsFilesInOrderThenStopsAndPlaysAgain() throws Exception {
		// Two 5-packet files on the same PID, sent one after the other without looping, at 10 ms a
		// packet.
		Stream stream = stream("sequential", "127.0.0.1", false, false,
				new Object[] {"seq1.ts", 5, 0x100, 150400.0}, new Object[] {"seq2.ts", 5, 0x100, 150400.0});
		press("play", stream);
		assertEquals(1, status(stream));
		for (int i = 0; i < 10; i++) {
			byte[] packet = receive();
			assertEquals(188, packet.length);
			assertEquals(0x47, packet[0]);
			// Packet i must come from file i/5 at index i%5; for example, i = 7 comes from file 1
			// at index 2.
			assertArrayEquals(new byte[] {(byte) (i / 5), (byte) (i % 5)}, Arrays.copyOfRange(packet, 4, 6));
			// The files' headers restart at 0, yet the counter is expected to run from 0 to 9, so
			// the sent counter carries on across files on the same PID.
			assertEquals(i, packet[3] & 0xF);
		}
		drain();
		// Without loop, the stream stops by itself once the last packet is sent.
		assertEquals(0, status(stream));
		press("play", stream);
		// Playing it again starts from the first packet of the first file.
		assertEquals(0, receive()[5]);
		press("stop", stream);
	}

	@Test
	public void simultaneousPlayWithoutLoopSendsEveryPacketThenEnds() throws Exception {
		Stream stream = stream("simultaneous", "127.0.0.1", false, true,
				new Object[] {"short.ts", 3, 0x101, 300800.0}, new Object[] {"long.ts", 12, 0x102, 300800.0});
		press("play", stream);
		int[] perFile = new int[2];
		int first = receive()[4];
		perFile[first]++;
		byte[] second = receive();
		// The first two datagrams come from different files, which shows the files are sent
		// interleaved and not one after another.
		assertNotEquals(first, second[4]);
		perFile[second[4]]++;
		for (int i = 2; i < 15; i++) {
			perFile[receive()[4]]++;
		}
		// Every packet of each file arrives exactly once, and none are repeated because loop is
		// off.
		assertArrayEquals(new int[] {3, 12}, perFile);
		drain();
		press("stop", stream);
	}

	@Test
	public void pauseResumesAndStopStartsOver() throws Exception {
		// A looping one-file stream at 1504000 bps, one packet every 1 ms, so it would keep
		// sending until it is stopped.
		Stream stream = stream("paused", "127.0.0.1", true, false, new Object[] {"loop.ts", 10, 0x103, 1504000.0});
		press("play", stream);
		receive();
		press("pause", stream);
		assertEquals(2, status(stream));
		// Silence while paused shows that pause actually stops the sending.
		drain();
		press("play", stream);
		assertEquals(1, status(stream));
		receive();
		press("stop", stream);
		assertEquals(0, status(stream));
		drain();
		press("play", stream);
		// After stop, the next play begins again at packet index 0.
		assertEquals(0, receive()[5]);
		press("stop", stream);
	}

	@Test
	public void unresolvableHostIsStoppedAndCannotBePaused() throws Exception {
		// Names under .invalid never resolve, so the send cannot start.
		Stream stream = stream("no host", "no-such-host.invalid", true, false, new Object[] {"none.ts", 1, 0x104, 1504000.0});
		press("play", stream);
		// Polls for up to 100 × 50 ms = 5 s for the stream to fall back to stopped.
		for (int i = 0; i < 100 && status(stream) != 0; i++) {
			Thread.sleep(50);
		}
		assertEquals(0, status(stream));
		// Pausing a stream that is stopped leaves its status at 0.
		press("pause", stream);
		assertEquals(0, status(stream));
	}

	@Test
	public void startPlaysStoredPlayingStreamsAndCloseStopsThem() throws Exception {
		Stream playing = stream("left playing", "127.0.0.1", true, false, new Object[] {"left.ts", 10, 0x105, 1504000.0});
		// The playing status is written directly to the database, as if the application had shut
		// down while the stream was playing.
		playing.setStatus(1);
		streamService.updateData(playing);
		// The paused stream has no files; it only checks what startup does with status 2.
		Stream paused = stream("left paused", "127.0.0.1", true, false);
		paused.setStatus(2);
		streamService.updateData(paused);

		// A second context loaded from the same XML starts playing the stored playing stream, so a
		// packet with the sync byte arrives.
		ClassPathXmlApplicationContext restarted = new ClassPathXmlApplicationContext("streaming-context.xml");
		assertEquals(0x47, receive()[0]);
		// On startup, a stream stored as paused is reset to stopped.
		assertEquals(0, status(paused));
		// Closing the context stops its streams, which drain then confirms.
		restarted.close();
		drain();
		// The stored status is reset so that a context loaded later does not play this stream
		// again.
		playing.setStatus(0);
		streamService.updateData(playing);
	}
}
