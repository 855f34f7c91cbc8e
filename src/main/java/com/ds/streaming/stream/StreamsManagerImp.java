/*
 * Keeps one RunThread per stream id in activeThreads and turns play, pause and stop into thread
 * actions plus a stored status: 1 playing, 2 paused, 0 stopped. Map access is synchronized on the
 * map, while status writes happen after the lock is released. At startup it restarts playing
 * streams and marks paused ones as stopped.
 */
package com.ds.streaming.stream;

import com.ds.streaming.services.StreamDataService;
import com.ds.streaming.services.StreamService;

import java.util.HashMap;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class StreamsManagerImp implements StreamsManager {
    @Autowired
    private StreamService streamService;
    @Autowired
    private StreamDataService streamDataService;
    
    private HashMap<Integer, RunThread> activeThreads = new HashMap<Integer, RunThread>();

    /**
     * play stores each returned object under its stream id and runs it on its own thread, so every
     * call needs a separate instance.
     */
    public abstract RunThread getRunThread();

    @PostConstruct
    public void afterPropertiesSet() throws Exception {
        //start all active streams
        List<Stream> activeStreams = streamService.getStreamsbyStatus(1);
        for (Stream stream : activeStreams) 
        {
        	// File rows are loaded first because RunThread streams from stream.getFilesList().
        	stream.setFilesList(streamDataService.getFilesList(stream.getId()));
            play(stream);
        }
        
        List<Stream> passiveStreams = streamService.getStreamsbyStatus(2);
        for (Stream stream : passiveStreams) {
        	// Paused threads do not survive a restart, so their rows become stopped.
        	stream.setStatus(0);
            streamService.updateData(stream);
        }
    }

    @PreDestroy
    public void beforeDestroy() throws Exception 
    {
        synchronized (activeThreads) {
            for (RunThread rt : activeThreads.values()) {
                rt.stop();
            }
        }
    }

    @Override
    public void play(Stream stream) 
    {
        synchronized (activeThreads) {
        	// A known id means a running or paused thread, which is resumed instead of duplicated.
        	if (!activeThreads.containsKey(stream.getId())) 
        	{
                RunThread thread = this.getRunThread();
                thread.setStream(stream);
                new Thread(thread).start();
                activeThreads.put(stream.getId(), thread);
            }
            else {
                activeThreads.get(stream.getId()).resume();
            }
        }
        // Status is written only when it changes.
        if(stream.getStatus() != 1)
        	{
        	stream.setStatus(1);
	        streamService.updateData(stream);
	        }
    }

    @Override
    public void pause(Stream stream) 
    {
        synchronized (activeThreads) {
        	// Pausing an id with no thread changes nothing, not even its status.
        	if (!activeThreads.containsKey(stream.getId())) 
        	{
                return;
            }
            activeThreads.get(stream.getId()).pause();
        }
        stream.setStatus(2);
        streamService.updateData(stream);
    }

    @Override
    public void stop(Stream stream) {
        synchronized (activeThreads) {
        	if (!activeThreads.containsKey(stream.getId())) {
                return;
            }
            // Removing the entry lets a later play start a fresh thread instead of resuming this
            // one.
            activeThreads.remove(stream.getId()).stop();
        }
        stream.setStatus(0);
        streamService.updateData(stream);
    }

    @Override
    public void removeStream(Stream stream) 
    {
    	// The stream's file rows are deleted before the stream row itself.
    	streamDataService.deleteData(stream);
    	streamService.deleteData(stream);
    }
}
