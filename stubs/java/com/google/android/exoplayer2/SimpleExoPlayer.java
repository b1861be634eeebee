/*
 * Unlike ExoPlayer, the whole file downloads before READY; a stop, release or newer prepare bumps
 * generation, so a late fetch result is dropped.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ExoPlayer's SimpleExoPlayer (not served), a plain renderer that draws no frames
 * and plays no sound: prepare fetches the media file and takes its length in time from the
 * response's X-Content-Duration header (seconds); the position then runs with the clock at the
 * playback speed while playWhenReady is set, and the media ends at its duration. Only the members
 * the app calls.
 */
public class SimpleExoPlayer implements Player {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    /**
     * -1 while unknown, where ExoPlayer reports C.TIME_UNSET; with no positive duration, no end is
     * scheduled and the position grows without bound.
     */
    private long duration = -1;
    private long basePosition;
    private long baseTime;
    private float speed = 1f;
    private float volume = 1f;
    private int generation;
    private final Runnable ending = new Runnable() {
        @Override
        public void run() {
            basePosition = duration;
            baseTime = SystemClock.uptimeMillis();
            setState(STATE_ENDED);
        }
    };

    public void prepare(final MediaSource source) {
        final int prepared = ++generation;
        basePosition = 0;
        setState(STATE_BUFFERING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(source.getUri().toString()).openConnection();
                    if (connection.getResponseCode() != 200) {
                        throw new java.io.IOException("HTTP " + connection.getResponseCode());
                    }
                    final String header = connection.getHeaderField("X-Content-Duration");
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[8192];
                        while (in.read(buffer) != -1) {
                        }
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (prepared != generation) return;
                            duration = header == null ? -1 : (long) (Double.parseDouble(header) * 1000);
                            baseTime = SystemClock.uptimeMillis();
                            setState(STATE_READY);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (prepared != generation) return;
                            setState(STATE_IDLE);
                            for (EventListener l : listeners) l.onPlayerError(new ExoPlaybackException(e));
                        }
                    });
                }
            }
        }).start();
    }

    private boolean running() {
        return playWhenReady && state == STATE_READY;
    }

    private void setState(int newState) {
        state = newState;
        schedule();
        for (EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
    }

    private void schedule() {
        handler.removeCallbacks(ending);
        if (running() && duration > 0) {
            // Real-time delay to the end: duration 10000, position 4000 and speed 2 give 3000 ms.
            handler.postDelayed(ending, (long) ((duration - basePosition) / speed));
        }
    }

    public void setPlayWhenReady(boolean play) {
        basePosition = getCurrentPosition();
        baseTime = SystemClock.uptimeMillis();
        playWhenReady = play;
        schedule();
        for (EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    public long getCurrentPosition() {
        if (!running()) return basePosition;
        long position = basePosition + (long) ((SystemClock.uptimeMillis() - baseTime) * speed);
        return duration > 0 ? Math.min(position, duration) : position;
    }

    public long getDuration() {
        return duration;
    }

    public void seekTo(long position) {
        basePosition = duration > 0 ? Math.min(Math.max(position, 0), duration) : Math.max(position, 0);
        baseTime = SystemClock.uptimeMillis();
        if (state == STATE_ENDED && basePosition < duration) {
            setState(STATE_READY);
        } else {
            schedule();
        }
    }

    public void setPlaybackParameters(PlaybackParameters parameters) {
        basePosition = getCurrentPosition();
        baseTime = SystemClock.uptimeMillis();
        speed = parameters.speed;
        schedule();
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void stop() {
        generation++;
        playWhenReady = false;
        basePosition = 0;
        setState(STATE_IDLE);
    }

    public void release() {
        generation++;
        handler.removeCallbacks(ending);
        listeners.clear();
    }
}
