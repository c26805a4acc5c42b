package com.bribenex.musictile;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.files.FileHandle;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Device audio stand-in: the headless backend's music never plays. Here a music plays for the length
 * of its Ogg Vorbis file: isPlaying() from play() until pause(), stop() or its end, getPosition()
 * moves with time, and the completion listener is called on the game thread at the end, as the
 * Android backend calls it. Sounds are the headless ones, played in no time.
 */
final class DeviceAudio extends MockAudio {
    private static final Timer ends = new Timer("music ends", true);
    private final Application app;

    DeviceAudio(Application app) {
        this.app = app;
    }

    @Override
    public Music newMusic(FileHandle file) {
        return new DeviceMusic(length(file.readBytes()));
    }

    /** Seconds of an Ogg Vorbis stream: the granule position of its last page over the sample rate. */
    static float length(byte[] ogg) {
        long rate = le(ogg, 27 + (ogg[26] & 0xff) + 12, 4);
        int last = ogg.length - 4;
        while (!(ogg[last] == 'O' && ogg[last + 1] == 'g' && ogg[last + 2] == 'g' && ogg[last + 3] == 'S')) last--;
        return le(ogg, last + 6, 8) / (float) rate;
    }

    private static long le(byte[] b, int at, int n) {
        long v = 0;
        for (int i = n - 1; i >= 0; i--) v = v << 8 | (b[at + i] & 0xff);
        return v;
    }

    private final class DeviceMusic implements Music {
        private final float length;
        private float from;
        private long since = -1; // System.nanoTime() of the last start while playing, -1 otherwise
        private boolean looping;
        private float volume = 1;
        private OnCompletionListener listener;
        private TimerTask end;

        DeviceMusic(float length) {
            this.length = length;
        }

        @Override
        public synchronized void play() {
            if (since >= 0) return;
            since = System.nanoTime();
            scheduleEnd();
        }

        @Override
        public synchronized void pause() {
            halt(getPosition());
        }

        @Override
        public synchronized void stop() {
            halt(0);
        }

        private void halt(float at) {
            from = at;
            since = -1;
            scheduleEnd();
        }

        @Override
        public synchronized boolean isPlaying() {
            return since >= 0;
        }

        @Override
        public synchronized void setLooping(boolean looping) {
            moveTo(getPosition());
            this.looping = looping;
            scheduleEnd();
        }

        @Override
        public boolean isLooping() {
            return looping;
        }

        @Override
        public void setVolume(float volume) {
            this.volume = volume;
        }

        @Override
        public float getVolume() {
            return volume;
        }

        @Override
        public void setPan(float pan, float volume) {
            this.volume = volume;
        }

        @Override
        public synchronized void setPosition(float position) {
            moveTo(position);
            scheduleEnd();
        }

        private void moveTo(float position) {
            from = position;
            if (since >= 0) since = System.nanoTime();
        }

        @Override
        public synchronized float getPosition() {
            if (since < 0) return from;
            float at = from + (System.nanoTime() - since) / 1e9f;
            return looping ? at % length : Math.min(at, length);
        }

        @Override
        public void dispose() {
            stop();
        }

        @Override
        public void setOnCompletionListener(OnCompletionListener listener) {
            this.listener = listener;
        }

        /** At the end of the file: the completion goes to the game thread. */
        private void scheduleEnd() {
            if (end != null) end.cancel();
            end = null;
            if (since < 0 || looping) return;
            end = new TimerTask() {
                @Override
                public void run() {
                    app.postRunnable(DeviceMusic.this::ended);
                }
            };
            ends.schedule(end, Math.max(0, (long) Math.ceil((length - getPosition()) * 1000)));
        }

        private void ended() {
            synchronized (this) {
                if (since < 0 || looping) return;
                if (getPosition() < length) {
                    scheduleEnd();
                    return;
                }
                halt(0);
            }
            if (listener != null) listener.onCompletion(this);
        }
    }
}
