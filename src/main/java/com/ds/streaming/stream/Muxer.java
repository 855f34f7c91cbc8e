/*
 * Reads 188-byte MPEG transport stream packets from a list of files and sends each one as a single
 * UDP datagram, rewriting the continuity counter in each packet so that counts stay unbroken per
 * PID across file changes. multiplexer runs the loop on the caller's thread until the files run
 * out or stop is set. pause, resume and stop change volatile flags from other threads. In normal
 * mode, choose_next plays the files one after another with a fixed sleep per packet. In simStream
 * mode, choose_File interleaves the files, each paced by its own nanos interval.
 */
package com.ds.streaming.stream;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

public class Muxer {

	/**
	 * One transport stream packet; every read and datagram uses exactly this many bytes.
	 */
	public static int TS_PACKET_SIZE = 188;
	public static int MAX_PID = 8192;
	
	private boolean loop;
	private boolean debug;
	private boolean simStream;
	private volatile boolean paused;
	/**
	 * Package-visible so RunThread can tell, after multiplexer returns, whether the loop ended on
	 * request.
	 */
	volatile boolean stop = false;
	public Muxer(boolean loop,boolean simStream, boolean debug)
	{
		this.simStream = simStream;
		this.loop= loop;
		this.debug = debug;
	}
	
	/**
	 * Polls for the first file whose interval has passed: the file is due when nanoTime minus its
	 * start is at least nanos, and start is reset when it is picked. For example, nanos 1,000,000
	 * sends at most one packet per millisecond from that file. Closed files are skipped and
	 * counted unless loop is set. Null comes back only when a whole pass finds every file closed.
	 */
	TransportStreamFile choose_File(List<TransportStreamFile> fileDescriptorList) throws InterruptedException
	{
		int closed =0;
		long step =0;

		while(closed != fileDescriptorList.size())
		{
			closed = 0;
			for(TransportStreamFile file : fileDescriptorList)
			{
				if( !file.closed || loop )
				{
					step = System.nanoTime();
					if(step - file.start >= file.nanos)
					{
						file.start = step;
						return file;
					}
				}
				else {
					closed++;
				}
			}
			Thread.sleep(0, 100);
		}
		return null;

	}

	/**
	 * Returns the first file in list order whose closed flag is clear, so the files play in
	 * sequence. When all are closed, it returns null without loop; with loop it clears every flag
	 * and starts again from the first file.
	 */
	TransportStreamFile choose_next(List<TransportStreamFile> fileDescriptorList) throws InterruptedException
	{
		int closed =0;
		while(true)
		{
			if(closed == fileDescriptorList.size())
			{
				if(!loop)
				{
					return null;
				}
				for(TransportStreamFile file : fileDescriptorList)
				{
					file.setClosed(false);
					closed =0;
				}
			}
			for(TransportStreamFile file : fileDescriptorList)
			{
				if( !file.closed )
				{
					return file;
				}
				else {
					closed++;
				}
			}
			Thread.sleep(0, 100);
		}
	}

	public void multiplexer(DatagramSocket socket,InetAddress HOST_ADDRESS,int PORT, 
			List<TransportStreamFile> fileList) throws IOException, InterruptedException
	{

		short pid = 0;
		byte[] ts_packet = new byte[TS_PACKET_SIZE];
		TransportStreamFile chosen_file=null;
		// 16 is not a 4-bit counter value. In pid_cc_table it marks a PID not yet seen, and in
		// previous_cc_table a last counter that no real packet can match.
		long[] pid_cc_table = new long[MAX_PID];
		long[] previous_cc_table = new long[MAX_PID];
		Arrays.fill(pid_cc_table, 1<<4);
		Arrays.fill(previous_cc_table, 1<<4);


		try {
			
			if(!simStream)
			{
				// Sequential mode picks its file once here and changes it only at end of file,
				// while simStream picks again for every packet.
				chosen_file = choose_next(fileList);
			}
			
			while(!stop)
			{
				
				// Polls once a second while paused, so resume takes effect within about a second.
				while(paused && !stop)
				{
					Thread.sleep(1000);
				}
				
				if(stop)
				{
					break;
				}
				
				if(simStream)
				{
					chosen_file = choose_File(fileList);
				}

				if(chosen_file == null)
				{
					break;
				}

				int byte_read = chosen_file.getFileDescriptor().read(ts_packet);

				// A short read means the current file has ended; any partial packet is dropped.
				if(byte_read < TS_PACKET_SIZE)
				{

					chosen_file.closeFile();
					if(!loop)
					{
						if(!simStream)
							chosen_file = choose_next(fileList);
						continue;

					}
					if(!simStream)
						chosen_file = choose_next(fileList);

					// With loop, a packet is read at once from the next file (in simStream, the
					// same file). A second short read skips this iteration.
					byte_read = chosen_file.getFileDescriptor().read(ts_packet);

					if(byte_read == TS_PACKET_SIZE)
					{
						byte b1 = ts_packet[1];
						byte b2 = ts_packet[2];
						pid = (short) (b1 << 8 | (b2 & 0xFF));
						pid &= 0x1FFF;
						// Forgets the last counter for this PID, so the first packet after the
						// switch is counted up rather than taken as a duplicate of the old file's
						// last packet.
						previous_cc_table[pid] = (1<<4);
					}
					else
						continue;
				}

				byte b1 = ts_packet[1];
				byte b2 = ts_packet[2];

				// The PID is the low 5 bits of byte 1 plus byte 2. For example, bytes 0x41 and
				// 0x00 give 0x4100 & 0x1FFF = 0x100, which is PID 256.
				pid = (short) (b1 << 8 | (b2 & 0xFF));
				pid &= 0x1FFF;
				
				if(pid < MAX_PID)
				{
					// On the first packet of a PID, its own counter is adopted unchanged as the
					// base for later rewrites.
					if(pid_cc_table[pid] == (1<<4) )
					{
						if(debug)
							System.err.println("new pid entry "+pid);

						//First packet on and used for initialization of the current
						//PID CC table.

						pid_cc_table[pid] = (ts_packet[3]&0xF);
						previous_cc_table[pid] = (ts_packet[3]&0xF);
					}
					else
					{
						//NOTE: char is used as an unsigned byte
						char adaptation_field = (char)((ts_packet[3]&0x30)>>4);

						// Adaptation field control 2 means no payload and 0 is reserved. Under
						// MPEG-2 transport stream rules, only payload packets advance the counter,
						// so the current count is written back.
						if((adaptation_field == 0x0) || (adaptation_field ==0x2))
						{
							if(debug)
								System.out.println("reserved!");
							//RESERVED
							ts_packet[3]= (byte) (pid_cc_table[pid]|(ts_packet[3]&0xF0));
						}
						else if(((adaptation_field ==0x1) && ((ts_packet[3]&0xF) == previous_cc_table[pid])))
						{
							// A payload packet repeating the last counter seen on its PID is a
							// duplicate, so it takes the current count without incrementing.
							if(debug)
								System.out.println("double packet");

							//Double packet so not increment the CC
							ts_packet[3]= (byte) (pid_cc_table[pid]|(ts_packet[3]&0xF0));
							// This reset makes only one repeat in a row count as a duplicate.
							previous_cc_table[pid] = (1<<4);
						}
						else if(((adaptation_field ==0x3) && ((ts_packet[3]&0xF) == previous_cc_table[pid])))
						{
							if(debug)
								System.out.println("double packet");
							//Double packet so not increment the CC
							ts_packet[3]= (byte) (pid_cc_table[pid]|(ts_packet[3]&0xF0));
							previous_cc_table[pid] = (1<<4);
						}
						else
						{
							if(debug)
								System.out.println("increment cc!");
							// The source counter is kept for the duplicate check before the output
							// counter moves on.
							previous_cc_table[pid] = ts_packet[3]&0xF;
							// Counts modulo 16, so for example 15 wraps to 0.
							pid_cc_table[pid] = (pid_cc_table[pid]+1)%(1<<4);
							// Keeps the high nibble of byte 3 (scrambling and adaptation bits) and
							// replaces only the counter.
							ts_packet[3]= (byte) (pid_cc_table[pid]|(ts_packet[3]&0xF0));

						}
					}
				}

				DatagramPacket dgPacket =
						new DatagramPacket(ts_packet, ts_packet.length, HOST_ADDRESS, PORT);

				if (debug)
				{
					System.out.println(chosen_file.filename);
				}
				// nanos is converted to whole milliseconds, so 2,500,000 ns sleeps 2 ms and
				// anything under 1,000,000 sleeps 0.
				if(!simStream)
					Thread.sleep(chosen_file.nanos/1000000);

				socket.send(dgPacket);
			}
		} catch (InterruptedException e) {
			// Interruption ends streaming quietly with stop unset, so RunThread treats it like the
			// files running out.
			return;

		}
	}	
	
	public void pause() 
	{
		paused = true;
	}

	public void resume() 
	{
		paused = false;
	}
	public void stop()
	{
		stop = true;
		// Clearing paused lets a paused loop fall through to the stop check.
		if(paused)
			paused=false;
	}
}
