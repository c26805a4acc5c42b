/*
 * Plays one menu background loop and at most one song preview, and keeps the two from playing
 * together: playAudition pauses the loop, and resumeBgm does nothing while a preview plays or
 * while canPlayBgm is off. A finished preview disposes itself and brings the loop back one second
 * later through a single reusable timer task, which stopBgm and dispose cancel. bgmStart makes the
 * next resume rewind the loop instead of continuing it. The other fields hold the goal and loading
 * song ids, a loading percent and the banner that setSongBannerStatus shows or hides.
 */
package game.fyy.core.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.utils.Timer;

import game.fyy.core.Resource;
import game.fyy.core.group.ContainSongBanner;

/**
 * Menu music: the background loop gameMusic/dancingbgm.ogg (loaded by Resource) and the song
 * previews dancingtile/music/id/id_2.ogg (downloaded). A preview pauses the background music.
 */
public class MainMusicInstance {
    private static final String BGM = "gameMusic/dancingbgm.ogg";
    private Music audition;
    private int musicId;
    private boolean canPlayBgm = true;
    // the next resume starts the background music from its beginning
    private boolean bgmStart;
    private int goalMusicId;
    private int loadingMusicId;
    private float loadingPecrnt;
    private ContainSongBanner containSongBanner;
    // built on first use: a Timer.Task needs Gdx.app, which MainGame's constructor runs before
    private Timer.Task resumeTask;

    /**
     * Fetched from the asset manager on each call rather than cached, so Resource must have loaded
     * the file before any background-music method runs.
     */
    private Music bgm() {
        return Resource.assetManager.get(BGM, Music.class);
    }

    public void playBgm(boolean fromStart) {
        if (fromStart) bgmStart = true;
        resumeBgm();
    }

    public void setBgmStart(boolean bgmStart) {
        this.bgmStart = bgmStart;
    }

    /**
     * Nothing happens when background music is switched off or a preview is sounding; the loop
     * only starts again after the preview stops.
     */
    public void resumeBgm() {
        if (!canPlayBgm || isAuditionPlaying()) return;
        Music music = bgm();
        if (bgmStart) {
            // stop rewinds the track, so the play below starts at its beginning instead of where
            // the last pause left it.
            music.stop();
            bgmStart = false;
        }
        music.setLooping(true);
        music.play();
    }

    /**
     * One task object is reused: cancelling it before scheduling means repeated calls inside a
     * second collapse into a single resume, one second after the last call.
     */
    public void resumeBgmDelay() {
        if (resumeTask == null) {
            resumeTask = new Timer.Task() {
                @Override
                public void run() {
                    resumeBgm();
                }
            };
        }
        resumeTask.cancel();
        Timer.schedule(resumeTask, 1f);
    }

    public void stopBgm() {
        // The pending delayed resume is cancelled first, or it could restart the loop a moment
        // after this pause.
        if (resumeTask != null) resumeTask.cancel();
        bgm().pause();
    }

    public void setCanPlayBgm(boolean canPlayBgm) {
        this.canPlayBgm = canPlayBgm;
    }

    public boolean isCanPlayBgm() {
        return canPlayBgm;
    }

    /**
     * The previous preview is stopped and disposed first, so only one preview Music is held; for
     * id 12 the file read is dancingtile/music/12/12_2.ogg in local storage.
     */
    public void setAudition(SongData songData) {
        stopAudition();
        musicId = songData.getMusicId();
        audition = Gdx.audio.newMusic(Gdx.files.local("dancingtile/music/" + musicId + "/" + musicId + "_2.ogg"));
    }

    /**
     * setAudition must have run since the last stopAudition, because audition is used here without
     * a null check.
     */
    public void playAudition() {
        stopBgm();
        // On completion the preview frees itself and the loop returns one second later, unless
        // stopBgm or another preview cancels that resume.
        audition.setOnCompletionListener(new Music.OnCompletionListener() {
            @Override
            public void onCompletion(Music music) {
                stopAudition();
                resumeBgmDelay();
            }
        });
        audition.play();
    }

    public void stopAudition() {
        if (audition != null) {
            audition.stop();
            audition.dispose();
            audition = null;
        }
    }

    public boolean isAuditionPlaying() {
        return audition != null && audition.isPlaying();
    }

    // music id of the preview
    public int getMusicId() {
        return musicId;
    }

    /**
     * 1 while a preview is sounding, otherwise 0.
     */
    public int getSoundState() {
        return isAuditionPlaying() ? 1 : 0;
    }

    /**
     * Reads 1 when no preview is loaded.
     */
    public float getAuditionVolume() {
        return audition != null ? audition.getVolume() : 1f;
    }

    public int getGoalMusicId() {
        return goalMusicId;
    }

    public void setGoalMusicId(int goalMusicId) {
        this.goalMusicId = goalMusicId;
    }

    public int getLoadingMusicId() {
        return loadingMusicId;
    }

    public void setLoadingMusicId(int loadingMusicId) {
        this.loadingMusicId = loadingMusicId;
    }

    public float getLoadingPecrnt() {
        return loadingPecrnt;
    }

    public void setLoadingPecrnt(float loadingPecrnt) {
        this.loadingPecrnt = loadingPecrnt;
    }

    public void setContainSongBanner(ContainSongBanner containSongBanner) {
        this.containSongBanner = containSongBanner;
    }

    // whether the row of the playing preview is on screen; the bottom banner follows it
    public void setSongBannerStatus(boolean inScreen) {
        if (containSongBanner != null) containSongBanner.setInscreen(inScreen);
    }

    /**
     * Cancels the pending resume before freeing the preview, so no timer fires on a disposed
     * instance.
     */
    public void dispose() {
        if (resumeTask != null) resumeTask.cancel();
        stopAudition();
    }
}
