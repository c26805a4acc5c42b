/*
 * Implements the game core's analytics hooks for Android, turning each game event into a Firebase
 * Analytics event whose parameters are packed into a Bundle. The FirebaseAnalytics instance is
 * obtained once in the constructor, and only when a FirebaseApp already exists. Otherwise the
 * field stays null, and every logging method does nothing. The user-property methods bypass that
 * check and delegate to the launcher activity. The setter can later replace the instance, or clear
 * it to turn logging off.
 */
package com.bribenex.musictile;

import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import game.fyy.core.FirebaseAnalyticsHelper;

public class FirebaseAnalyticsHelperAndroid extends FirebaseAnalyticsHelper {
    private final AndroidLauncher androidLauncher;
    /**
     * Null when no FirebaseApp was initialized or when getting the instance threw; every log
     * method checks it first.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    public FirebaseAnalyticsHelperAndroid(AndroidLauncher androidLauncher) {
        this.androidLauncher = androidLauncher;
        try {
            // An empty app list means Firebase was never initialized, so getInstance is not
            // attempted.
            if (!FirebaseApp.getApps( androidLauncher.getApplicationContext()).isEmpty())
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(androidLauncher.getApplicationContext());
        } catch (Exception e) {
            // A failure here leaves the field null, so analytics simply stays off and the helper
            // can still be constructed.
            e.printStackTrace();
        }
    }
    public void FirebaseAnalytics_log(String event){
        if(mFirebaseAnalytics!=null){
            Bundle bundle=new Bundle();
            // Here "sub" is stored as the int 1, unlike the string "1" used by the app-open ad
            // event.
            bundle.putInt("sub",1);
            mFirebaseAnalytics.logEvent(event,bundle);
        }
    }
    public void FirebaseAnalytics_log(String event, String key, String value){
        if(mFirebaseAnalytics!=null){
            Bundle bundle=new Bundle();
            bundle.putString(key,value);
            mFirebaseAnalytics.logEvent(event,bundle);
        }
    }
    public void FirebaseAnalytics_log(String event,String k1,String v1,String k2,String v2){
        if(mFirebaseAnalytics!=null){
            Bundle bundle=new Bundle();
            bundle.putString(k1,v1);
            // If k1 equals k2, the second put overwrites the first, and only one parameter is
            // sent.
            bundle.putString(k2,v2);
            mFirebaseAnalytics.logEvent(event,bundle);
        }
    }
    /**
     * Sends loc, song_name and song_id under the event name written below.
     */
    public void favorites(String loc,String song_name,String song_id){
        if(mFirebaseAnalytics!=null){
            Bundle bundle=new Bundle();
            bundle.putString( "loc", loc);
            bundle.putString( "song_name", song_name);
            bundle.putString( "song_id", song_id);
            mFirebaseAnalytics.logEvent("favorites", bundle);
        }
    }
    public void diamond_use(int value, String song_name, String song_id) {
        if(mFirebaseAnalytics!=null){
            Bundle bundle = new Bundle();
            // The diamond amount is sent as an int parameter named "value" next to the song's name
            // and id.
            bundle.putInt( "value", value);
            bundle.putString( "song_name", song_name);
            bundle.putString( "song_id", song_id);
            mFirebaseAnalytics.logEvent("diamond_use", bundle);
        }
    }

    public void setUserProperty() {
      // Delegates to the launcher without checking mFirebaseAnalytics, so it runs even when
      // logging is off.
      androidLauncher.setUserProperty();
    }

    public void setUserProperty(int count) {
        androidLauncher.setUserProperty(count);
    }

    @Override
    public void level_start(String song_name, String song_id, String entryType, int totalRound, int songRound) {
        if(mFirebaseAnalytics!=null) {
            Bundle bundle = new Bundle();
            bundle.putString( "song_name", song_name);
            bundle.putString( "song_id", song_id);
            bundle.putString( "entryType", entryType);
            bundle.putInt( "totalRound", totalRound);
            bundle.putInt( "songRound", songRound);
            // Sends the song identity plus the entry type and both round counters.
            mFirebaseAnalytics.logEvent("level_start", bundle);
        }
    }

    @Override
    public void level_revive(String song_name,int value) {
        if(mFirebaseAnalytics!=null){
            Bundle bundle=new Bundle();
            bundle.putString( "song_name", song_name);
            bundle.putInt( "value", value);
            mFirebaseAnalytics.logEvent("level_revive",bundle);
        }
    }

    @Override
    public void level_complete(String song_name, String song_id, int playTime, int totalTime, int perfect, int cool, int good, int bpm, int totalRound, int songRound,int value) {
        // Sends eleven parameters; level_failed below sends the same ones except totalTime, cool
        // and good.
        if(mFirebaseAnalytics!=null) {
            Bundle bundle = new Bundle();
            bundle.putString( "song_name", song_name);
            bundle.putString( "song_id", song_id);
            bundle.putInt( "playTime", playTime);
            bundle.putInt( "totalTime", totalTime);
            bundle.putInt( "perfect", perfect);
            bundle.putInt( "cool", cool);
            bundle.putInt( "good", good);
            bundle.putInt( "bpm", bpm);
            bundle.putInt( "totalRound", totalRound);
            bundle.putInt( "songRound", songRound);
            bundle.putInt( "value", value);
            mFirebaseAnalytics.logEvent("level_complete", bundle);
        }
    }

    @Override
    public void level_failed(String song_name, String song_id, int playTime,int perfect, int bpm, int totalRound, int songRound, int value) {
        if(mFirebaseAnalytics!=null){
            Bundle bundle=new Bundle();
            bundle.putString( "song_name", song_name);
            bundle.putString( "song_id", song_id);
            bundle.putInt( "playTime", playTime);
            bundle.putInt( "perfect", perfect);
            bundle.putInt( "bpm", bpm);
            bundle.putInt( "totalRound", totalRound);
            bundle.putInt( "songRound", songRound);
            bundle.putInt( "value", value);
            mFirebaseAnalytics.logEvent("level_failed", bundle);
        }
    }

    @Override
    public void unlock_song(String song_name, String song_id, int value, String unlock_type, String unlock_loc) {
        // Sends the song identity and cost together with how and where the song was unlocked.
        if(mFirebaseAnalytics!=null){
            Bundle bundle=new Bundle();
            bundle.putString("song_name", song_name);
            bundle.putString("song_id", song_id);
            bundle.putInt("value", value);
            bundle.putString("unlock_type", unlock_type);
            bundle.putString("unlock_loc", unlock_loc);
            mFirebaseAnalytics.logEvent("unlock_song", bundle);
        }
    }

    @Override
    public void diamond_collect(int value, String type, String song_name, String song_id) {
        // Sends the amount and source type along with the song identity.
        if(mFirebaseAnalytics!=null){
            Bundle bundle=new Bundle();
            bundle.putInt("value", value);
            bundle.putString("type", type);
            bundle.putString("song_name", song_name);
            bundle.putString("song_id", song_id);
            mFirebaseAnalytics.logEvent("diamond_collect", bundle);
        }
    }

    public FirebaseAnalytics getmFirebaseAnalytics() {
        // May return null when Firebase was not available at construction.
        return mFirebaseAnalytics;
    }

    public void setmFirebaseAnalytics(FirebaseAnalytics mFirebaseAnalytics) {
        // Passing null turns off every logging method in this class.
        this.mFirebaseAnalytics = mFirebaseAnalytics;
    }
}
