/*
 * Plays game sounds on the sender from asset files that init opens once. Short effects are chosen
 * by the int constants, and each plays on its own MediaPlayer that releases itself when done, so
 * effects can overlap. Background music and the tick-tock timer each keep one player that the
 * pause, resume, volume and stop methods act on. The play methods use the descriptors set by init,
 * so init runs first.
 */
package com.eltelor.catchphrase.app.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Manages the playing of sounds on the sender device.
 */
public class SoundManager {

    /**
     * Codes accepted by playSound(int); any other value plays nothing.
     */
    public static final int NEXT = 0;
    public static final int FINAL_BUZZER = 1;
    public static final int ROUND_WON = 2;
    public static final int WIN = 3;
    public static final int LOSE = 4;
    
    private final static String TAG = SoundManager.class.getSimpleName();
    
    private static AssetFileDescriptor sRoundWon;
    private static AssetFileDescriptor sFinalBuzzer;
    private static AssetFileDescriptor sWinSound;
    private static AssetFileDescriptor sLoseSound;
    private static AssetFileDescriptor sBackgroundMusic;
    private static AssetFileDescriptor sTickTock;
    private static AssetFileDescriptor sNext;

    private static MediaPlayer sBackgroundMusicPlayer;
    private static MediaPlayer sTickTockPlayer;


    /**
     * Opens every asset as a descriptor kept for the life of the process. If one file fails to
     * open, the ones after it stay null and playSound(int) skips them.
     */
    public static void init(Context context) {
        try {
            AssetManager assets = context.getAssets();
            sWinSound = assets.openFd("SenderRoundWinner.wav");
            sLoseSound = assets.openFd("SenderRoundLoser.wav");
            
            sFinalBuzzer = assets.openFd("Finalbuzzer.wav");
            sRoundWon = assets.openFd("plus1.wav");
            
            sBackgroundMusic = assets.openFd("MainsongLoop.wav");
            sTickTock = assets.openFd("60secticktock.wav");
            sNext = assets.openFd("ModeBNext.wav");
        } catch (IOException e) {
            CPLog.e(TAG, "Could not load sounds.", e);
        }
    }

    public static void playSound(int sound) {
        AssetFileDescriptor fileDescriptor = null;

        switch (sound) {
        case NEXT:
            fileDescriptor =  sNext;
            break;
        case FINAL_BUZZER:
            fileDescriptor = sFinalBuzzer;
            break;
        case ROUND_WON:
            fileDescriptor = sRoundWon;
            break;
        case WIN:
            fileDescriptor = sWinSound;
            break;
        case LOSE:
            fileDescriptor = sLoseSound;
        }

        if (fileDescriptor != null) {
            playSound(fileDescriptor);
        }
    }

    public static void playBackgroundMusic() {
        try {
            // Each call releases the last player and makes a new one, so pause, resume and volume
            // calls act only on the latest one.
            if (sBackgroundMusicPlayer != null) {
                sBackgroundMusicPlayer.release();
            }
            sBackgroundMusicPlayer = new MediaPlayer();
            sBackgroundMusicPlayer.setDataSource(sBackgroundMusic.getFileDescriptor(),
                    sBackgroundMusic.getStartOffset(), sBackgroundMusic.getLength());
            // Looping lets the music run until it is paused or replaced.
            sBackgroundMusicPlayer.setLooping(true);
            // prepare() loads synchronously, so start() can follow at once.
            sBackgroundMusicPlayer.prepare();
            sBackgroundMusicPlayer.start();
        } catch (IOException e) {
            CPLog.e(TAG, "Could not play sound: " + sBackgroundMusic.getFileDescriptor().toString(), e);
        }
    }
    
    public static void pauseBackgroundMusic () {
        // Only pauses a player that playBackgroundMusic has set to loop.
        if (sBackgroundMusicPlayer != null && sBackgroundMusicPlayer.isLooping()) {
            sBackgroundMusicPlayer.pause();
        }
    }
    
    public static void resumeBackgroundMusic () {
        if (sBackgroundMusicPlayer != null) {
            // Seeks to the paused position before start(), so the music resumes where it stopped.
            int lastPosition = sBackgroundMusicPlayer.getCurrentPosition();
            sBackgroundMusicPlayer.seekTo(lastPosition);
            sBackgroundMusicPlayer.start();
        }
    }
    
    public static void quietBackgroundMusic() {
        if (sBackgroundMusicPlayer != null) {
            // Drops both channels to a tenth of full volume; loudBackgroundMusic restores them to
            // 1.0.
            sBackgroundMusicPlayer.setVolume(.1f, .1f);
        }
    }
    
    public static void loudBackgroundMusic() {
        if (sBackgroundMusicPlayer != null) {
            sBackgroundMusicPlayer.setVolume(1, 1);
        }
    }
    
    /**
     * Plays the timer sound once, without looping; like the music, each call releases the previous
     * player first.
     */
    public static void playTickTock () {
        try {
            if (sTickTockPlayer != null) {
                sTickTockPlayer.release();
            }
            sTickTockPlayer = new MediaPlayer();
            sTickTockPlayer.setDataSource(sTickTock.getFileDescriptor(),
                    sTickTock.getStartOffset(), sTickTock.getLength());
            sTickTockPlayer.prepare();
            sTickTockPlayer.start();
        } catch (IOException e) {
            CPLog.e(TAG, "Could not play sound: " + sTickTock.getFileDescriptor().toString(), e);
        }
    }
    
    public static void pauseTickTock() {
        // The isPlaying check skips players that have already finished or have not started.
        if (sTickTockPlayer != null && sTickTockPlayer.isPlaying()) {
            sTickTockPlayer.pause();
        }
    }
    
    public static void resumeTickTock(){
        if (sTickTockPlayer != null ) {
            sTickTockPlayer.start();
        }
    }
    
    public static void stopTickTock(){
        if (sTickTockPlayer != null) {
            // After stop(), playing the sound again goes through playTickTock, which builds a
            // fresh player.
            sTickTockPlayer.stop();
        }
    }

    private static void playSound(final AssetFileDescriptor sound) {
        try {
            // A new player for each effect lets several effects sound at the same time.
            final MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(sound.getFileDescriptor(), sound.getStartOffset(),
                    sound.getLength());
            mediaPlayer.prepare();

            // Release the player once playback has finished.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releasing in the completion listener frees the player once it finishes; the
                    // final local lets the listener reach it.
                    mediaPlayer.release();
                }
            });
            mediaPlayer.start();
        } catch (IOException e) {
            CPLog.e(TAG, "Could not play sound: " + sound.getFileDescriptor().toString(), e);
        }
    }
}
