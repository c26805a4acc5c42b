/*
 * Wraps a libGDX Music object behind the game's MusicPlayer interface, converting between the
 * interface's millisecond positions and the seconds libGDX uses. init must run before any other
 * call that touches music, because it is the only place the Music object is created. Bundled
 * tracks load from internal assets and every other track loads from app-local storage.
 */
package com.bribenex.wlmusic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.bribenex.musictile.AndroidLauncher;

import game.fyy.core.util.MusicPlayer;

public class IjkPlayerMusic implements MusicPlayer {
    private Music music;
    private AndroidLauncher context;

    @Override
    public void setVolume(float volume) {
        music.setVolume(volume);
    }

    public IjkPlayerMusic(AndroidLauncher context){
        this.context = context;
    }

    @Override
    public void setPosition(long time) {
        // Divides in float so 1500 ms becomes 1.5 seconds instead of being truncated to 1.
        music.setPosition(time / 1000f);
    }

    @Override
    public long getPosition() {
        System.out.println(music.getPosition());
        // Scales seconds back to milliseconds and truncates toward zero, so 2.3456 s returns 2345.
        return (long) (music.getPosition() * 1000f);
    }

    @Override
    public void init(String tempPath, int musicType, String musicNmae, boolean nifDownload) {
        // 10005: bundled game music shipped with the app
        if (musicType==10005){
            music = Gdx.audio.newMusic(Gdx.files.internal("gameMusic/" + musicNmae));
        }else {
            // Any type other than 10005 is read from app-local storage under music_tile/music,
            // keyed by the same file name.
            music = Gdx.audio.newMusic(Gdx.files.local("music_tile/music/" + musicNmae));
        }
    }

    @Override
    public void pause() {
        music.pause();
    }

    @Override
    public void stop() {
        music.stop();
    }
    @Override
    public void setTempo(float tempo) {
        music.setSpeed(tempo);
    }
    @Override
    public void start() {
        music.play();
    }
    @Override
    public long getDuration() {
        return 0;
    }
    @Override
    public void setMusicId(int id) {
    }

    @Override
    public boolean isIsplaying() {
        return false;
    }

    @Override
    public float[] getFFtDst() {
        return new float[0];
    }

    @Override
    public int getMusicId() {
        return 0;
    }

    @Override
    public void dispose() {
        // Releases the native audio resources, so the Music object must not be used after this.
        music.dispose();
    }
    @Override
    public void setListener(MusicPlayerListener musicPlayerListener) {

    }
    @Override
    public boolean newSample() {
        return false;
    }
}
