package com.ds.streaming.stream;

/**
 * Per-stream control: start or resume, pause, stop, and delete its stored data.
 */
public interface StreamsManager {

    public void play(Stream mediaFile);
    public void pause(Stream mediaFile);
    public void stop(Stream mediaFile);
    public void removeStream(Stream mediaFile);
}
