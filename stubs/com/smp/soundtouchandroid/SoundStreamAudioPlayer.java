// Stand-in for the soundtouch-android SoundStreamAudioPlayer (decodes a song file and plays it
// at a tempo on the audio device). Nothing is decoded or heard: while playing, the position
// advances with wall time x tempo, up to the file's duration; pause, seek and stop act as
// called, and run() returns once stopped. Times are in microseconds.
package com.smp.soundtouchandroid;

import game.fyy.core.util.MusicPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class SoundStreamAudioPlayer implements Runnable {
    private final long durationUs;
    private float tempo;
    private long baseUs;
    private long startNanos;
    private boolean playing;
    private boolean finished;

    public SoundStreamAudioPlayer(int id, String fileName, float tempo, float pitchSemi) throws IOException {
        File file = new File(fileName);
        if (!file.isFile())
            throw new FileNotFoundException(fileName);
        this.tempo = tempo;
        this.durationUs = fileName.endsWith(".ogg") ? oggDurationUs(file) : mp3DurationUs(file);
    }

    @Override
    public synchronized void run() {
        while (!finished) {
            try {
                wait();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public synchronized void start() {
        if (!playing) {
            startNanos = System.nanoTime();
            playing = true;
        }
    }

    public synchronized void pause() {
        baseUs = getPosition();
        playing = false;
    }

    public synchronized void stop() {
        pause();
        finished = true;
        notifyAll();
    }

    public void dispose() {
        stop();
    }

    public synchronized void seekTo(long positionUs) {
        baseUs = Math.max(0, durationUs > 0 ? Math.min(positionUs, durationUs) : positionUs);
        startNanos = System.nanoTime();
    }

    public synchronized long getPosition() {
        if (!playing)
            return baseUs;
        long position = baseUs + (long) ((System.nanoTime() - startNanos) / 1000 * tempo);
        return durationUs > 0 ? Math.min(position, durationUs) : position;
    }

    public synchronized void setTempo(float tempo) {
        baseUs = getPosition();
        startNanos = System.nanoTime();
        this.tempo = tempo;
    }

    public long getDuration() {
        return durationUs;
    }

    public void setRate(float rate) {
    }

    public void setVolume(float left, float right) {
    }

    public void setFFtData(boolean on) {
    }

    /** No samples are decoded, so there is no spectrum. */
    public float[] getFftDst() {
        return null;
    }

    public boolean newSample() {
        return false;
    }

    public void setListener(MusicPlayer.MusicPlayerListener listener) {
    }

    private static byte[] read(RandomAccessFile f, long from, int max) throws IOException {
        byte[] b = new byte[(int) Math.max(0, Math.min(max, f.length() - from))];
        f.seek(from);
        f.readFully(b);
        return b;
    }

    private static int be(byte[] b, int i) {
        return (b[i] & 0xff) << 24 | (b[i + 1] & 0xff) << 16 | (b[i + 2] & 0xff) << 8 | (b[i + 3] & 0xff);
    }

    /** MPEG layer III: frame count of a Xing/Info header, else file size over the first frame's bitrate. */
    static long mp3DurationUs(File file) throws IOException {
        try (RandomAccessFile f = new RandomAccessFile(file, "r")) {
            byte[] b = read(f, 0, 10);
            long start = 0;
            if (b.length == 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3')
                start = 10 + ((b[6] & 0x7f) << 21 | (b[7] & 0x7f) << 14 | (b[8] & 0x7f) << 7 | (b[9] & 0x7f));
            b = read(f, start, 65536);
            for (int i = 0; i + 48 < b.length; i++) {
                if ((b[i] & 0xff) != 0xff || (b[i + 1] & 0xe6) != 0xe2)
                    continue;
                int version = (b[i + 1] >> 3) & 3;
                int bitrateIndex = (b[i + 2] >> 4) & 15, rateIndex = (b[i + 2] >> 2) & 3;
                if (version == 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3)
                    continue;
                boolean mpeg1 = version == 3, mono = ((b[i + 3] >> 6) & 3) == 3;
                int kbps = (mpeg1 ? new int[]{0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320}
                        : new int[]{0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160})[bitrateIndex];
                int sampleRate = new int[]{44100, 48000, 32000}[rateIndex] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
                int samplesPerFrame = mpeg1 ? 1152 : 576;
                int x = i + 4 + (mpeg1 ? (mono ? 17 : 32) : (mono ? 9 : 17));
                String tag = new String(b, x, 4, StandardCharsets.ISO_8859_1);
                if ((tag.equals("Xing") || tag.equals("Info")) && (be(b, x + 4) & 1) != 0)
                    return be(b, x + 8) * (long) samplesPerFrame * 1000000L / sampleRate;
                return (f.length() - start - i) * 8000L / kbps;
            }
            return 0;
        }
    }

    /** Ogg Vorbis: granule position of the last page over the sample rate of the identification header. */
    static long oggDurationUs(File file) throws IOException {
        try (RandomAccessFile f = new RandomAccessFile(file, "r")) {
            String head = new String(read(f, 0, 128), StandardCharsets.ISO_8859_1);
            int v = head.indexOf("\u0001vorbis");
            byte[] h = head.getBytes(StandardCharsets.ISO_8859_1);
            int sampleRate = v < 0 ? 44100 : Integer.reverseBytes(be(h, v + 12));
            long from = Math.max(0, f.length() - 65536);
            String tail = new String(read(f, from, 65536), StandardCharsets.ISO_8859_1);
            int p = tail.lastIndexOf("OggS");
            if (p < 0 || p + 14 > tail.length() || sampleRate <= 0)
                return 0;
            long granule = 0;
            for (int k = 7; k >= 0; k--)
                granule = granule << 8 | (tail.charAt(p + 6 + k) & 0xff);
            return granule * 1000000L / sampleRate;
        }
    }
}
