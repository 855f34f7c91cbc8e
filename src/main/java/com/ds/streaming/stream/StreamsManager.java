/*
 * Controls stream playback: start or resume, pause, stop, and deletion.
 */
package com.ds.streaming.stream;

public interface StreamsManager {

    public void play(Stream stream);
    public void pause(Stream stream);
    public void stop(Stream stream);
    public void removeStream(Stream stream);
}
