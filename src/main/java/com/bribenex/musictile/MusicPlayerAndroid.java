/*
 * Adapts a SoundTouch streaming audio player to the game's MusicPlayer interface. init picks the
 * file path: for a local song that is not being previewed, it first copies the bundled asset into
 * the cache directory. It then creates the player on the UI thread and runs it on its own thread.
 * Volume, seek, start and tempo changes are posted to the UI thread, while pause, stop and the
 * getters act on the caller's thread. The game's positions are 1000 times coarser than the
 * player's: setPosition multiplies by 1000 and getPosition divides. The context must be an
 * Activity, because it is cast to post work.
 */
package com.bribenex.musictile;

import android.app.Activity;
import android.content.Context;

import com.smp.soundtouchandroid.SoundStreamAudioPlayer;

import game.fyy.core.data.GameData;
import game.fyy.core.util.MusicPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MusicPlayerAndroid implements MusicPlayer {
    private SoundStreamAudioPlayer player;
    /**
     * Set by init even when it returns early, and reset to 0 by stop.
     */
    private int musicId;
    /**
     * Set true by the posted start task and false by pause or stop; dispose leaves it unchanged.
     */
    private boolean isplaying;
    private float tempo = 1.0F;
    /**
     * Passed to the constructor of the next player that init creates.
     */
    private float pitchSemi = 0.0F;
    private String absolutePath;
    private Context context;
    public MusicPlayerAndroid(Context context) {
        this.context = context;
    }

    @Override
    public void setVolume(final float volume) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(player!=null)player.setVolume(volume,volume);
            }
        });
    }

    @Override
    public void setListener(MusicPlayerListener listener) {
        // The listener goes only to an existing player, so it must be set after init's posted task
        // has created one.
        if(player!=null) {
            player.setListener(listener);
        }
    }

    public long getDuration() {
        if(player!=null){
            return player.getDuration();
        }
        return 0;
    }

    @Override
    public void setPosition(long l) {
        // For example, setPosition(5) seeks the player to 5000.
        final long  playerPosition=l*1000;
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (player != null) {
                        player.seekTo(playerPosition);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void init(final String assets, final int musicId, final String song, final boolean isListen) {
        this.musicId=musicId;
        // The player is assigned inside the posted task, so this check only sees it once that task
        // has run.
        if(this.player!=null)return ;//已经播放音乐了
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String path="";
                // A local song that is not being previewed is copied from assets to the cache and
                // played from there; any other song plays from the path as given.
                if (GameData.judgeLocal(musicId)&&!isListen) {
                    getAssetsCacheFile(assets,song);
                    // This matches the path getAssetsCacheFile returns; the cache file is named
                    // after the song and is overwritten on each such init.
                    path =context.getCacheDir().getAbsolutePath()+"/"+song;
                }else{
                    path=  assets + "/" + song;
                }
                try {
                    player = new SoundStreamAudioPlayer(0, path, tempo, pitchSemi);
                    player.setRate(1.0F);
                    player.setTempo(1.0F);
                    player.setFFtData(false);
                    // The player is itself a Runnable, and streaming runs on this separate thread
                    // rather than the UI thread.
                    new Thread(player).start();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    public long getPosition() {
        // For example, a player position of 12345 gives 12; a negative result is clamped to 0, and
        // 0 is returned with no player.
        return this.player != null ? Math.max(0L, this.player.getPosition() / 1000L) : 0L;
    }

    public void pause() {
        try{
            if (player != null) {
                player.pause();
                isplaying = false;

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public float[] getFFtDst() {
        // Returns null when no player exists.
        if(player!=null)return player.getFftDst();
        return null;
    }

    public void start() {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    if(player!=null){
                        player.start();
                        isplaying=true;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    public void stop() {
        try{
            if (player != null) {
                player.stop();
                isplaying = false;
            }
            // Cleared outside the null check, and musicId is reset, so the next init builds a
            // fresh player.
            player=null;
            musicId=0;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setTempo(final float tempo) {
        // The field is stored immediately, before the player update is posted.
        this.tempo=tempo;
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    if(player!=null)
                        player.setTempo(tempo);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    private String getAssetsCacheFile(String path, String song) {
        File cacheFile = new File(context.getCacheDir(), song);
        try {
            InputStream inputStream = context.getAssets().open(path+"/"+song);
            try {
                FileOutputStream outputStream = new FileOutputStream(cacheFile);
                try {
                    byte[] buf = new byte[1024];
                    int len;
                    // Copies in 1 KB chunks until read returns -1 at end of stream.
                    while ((len = inputStream.read(buf)) > 0) {
                        outputStream.write(buf, 0, len);
                    }
                } finally {
                    // The nested finally blocks close the output and then the input, even when the
                    // copy throws.
                    outputStream.close();
                }
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns the cache path even if the copy failed, in which case the file may be missing or
        // partial.
        return cacheFile.getAbsolutePath();
    }

    @Override
    public boolean newSample() {
        // False when no player exists.
        return player != null && player.newSample();
    }

    public SoundStreamAudioPlayer getPlayer() {
        return player;
    }

    @Override
    public boolean isIsplaying() {
        return isplaying;
    }

    @Override
    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }

    @Override
    public int getMusicId() {
        return musicId;
    }

    @Override
    public void dispose() {
        if (player != null) {
            player.dispose();
        }
        // Clearing the field lets the next init create a player; unlike stop, it keeps musicId and
        // isplaying.
        player=null;
    }
}
