/*
 * Streams one Stream on its own thread. It reads the debug switch from the Settings bundle,
 * resolves the stream's host, opens a multicast or unicast UDP socket and runs a new Muxer over
 * the stream's file list until it returns. StreamsManagerImp creates and starts each instance and
 * forwards pause, resume and stop to its Muxer. When streaming ends or fails, run reports back
 * through streamsManager.stop.
 */
package com.ds.streaming.stream;

import com.ds.streaming.services.StreamService;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.beans.factory.annotation.Autowired;

public class RunThread implements Runnable {
	private static final Logger LOGGER = Logger.getLogger(RunThread.class.getName());
	public RunThread()
	{
		
	}
	Stream stream;
	private Muxer muxer;
	@Autowired
	private StreamsManager streamsManager;
	@Autowired
	private StreamService streamService;
	
	public Stream getStream() {
		return stream;
	}

	public void setStream(Stream stream) {
		this.stream = stream;
	}

	@Override
	public void run() 
	{
		boolean debug = true;
		final ResourceBundle labels = ResourceBundle.getBundle("Settings");
		String dbg = labels.getString("debug");
		
		try
		{	
			InetAddress HOST_ADDRESS = InetAddress.getByName(stream.getHost()); 
			
			// Any number other than 0 turns debug on. A non-numeric value throws and is handled by
			// the catch below, which stops the stream.
			debug = Integer.parseInt(dbg) == 0?false:true;

		//Get the multicast or unicast address
			byte[] rawAddress = HOST_ADDRESS.getAddress();
			int firstOctet = rawAddress[0] & 0xFF;


		if(firstOctet >= 224 && firstOctet <= 239)
		{	if(debug)
				System.out.println("Is multicast");
		  startStreaming(new MulticastSocket(), HOST_ADDRESS,debug);
		 }
		else
		{
			if(debug)
				System.out.println("Is unicast");
	    	startStreaming(new DatagramSocket(), HOST_ADDRESS,debug);
		}
		// A stream that ran out of files, with no stop asked, is stopped too, so play starts it again.
		// Its stored row is read afresh, so edits made while it played are kept.
		if(!muxer.stop)
			streamsManager.stop(streamService.getStreamById(stream.getId()));
		}
		catch (Exception ex) {
			LOGGER.log( Level.SEVERE, "Error in streaming thread",ex);
			// Error-path stops from all stream threads run one at a time under the class lock,
			// using the in-memory Stream to set status 0.
			synchronized (RunThread.class) {
				streamsManager.stop(stream);
			}
		}

	}
	
	/**
	 * muxer exists only once run has reached startStreaming, so earlier stop, pause or resume
	 * calls do nothing.
	 */
	public void stop()
	{	if(muxer!= null)
			muxer.stop();
	}
	    
	public void startStreaming(DatagramSocket socket,InetAddress HOST_ADDRESS,boolean debug) throws IOException, InterruptedException
	{
		// A fresh Muxer takes loop and simStream as they are on the Stream now; the call blocks
		// until multiplexing ends.
		muxer = new Muxer(stream.isLoop(), stream.isSimStream(), debug);
		muxer.multiplexer(socket, HOST_ADDRESS, stream.getPort(), stream.getFilesList() );
	}

	public void resume() 
	{
		if(muxer != null)
		muxer.resume();	
	}

	public void pause() 
	{	if(muxer != null)
			muxer.pause();	
	}
	

}
