/*
 * Plays one background track from the app's top-level assets through a single MediaPlayer held by
 * a process-wide singleton. playBackgroundMusic builds the player with
 * createMediaplayerFromAssets, keeps it while the path is unchanged, and restarts playback from
 * the beginning. Pause, resume, rewind, stop and volume calls then act on that same player. Volume
 * and paused state live in fields, so a player built later picks up the stored volume. end()
 * releases the player and resets every field through initData, and the next play call then builds
 * a new player.
 */
package com.game.BallBlast;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.View;

import com.gameqm.jsfcs.mi.StringFog;

public class BackgroundMusic {
    private static final String TAG = StringFog.decrypt(new byte[]{},
            new byte[]{});
    /**
     * Cleared when a requested track could not be loaded; only initData sets it back to true.
     */
    private boolean mHasBGM = true;
    private String mCurrentPath;
    /**
     * Kept so a player created later starts at the last chosen level; setBackgroundVolume always
     * writes the same value to both channels.
     */
    private float mRightVolume, mLeftVolume;
    private MediaPlayer mBackgroundMediaPlayer;
    private boolean mIsPaused = true;
    private Context mContext = null;

    private BackgroundMusic(Context context) {
        mContext = context;
        initData();
    }

    // Private Functions
    private void initData() {
        // Runs from the constructor and from end(), so these are the starting values of a new or
        // ended instance.
        this.mLeftVolume = this.mRightVolume = 0.5f;
        this.mBackgroundMediaPlayer = null;
        this.mIsPaused = false;
        this.mCurrentPath = StringFog.decrypt(new byte[]{},
                new byte[]{});
        this.mHasBGM = true;
    }

    /**
     * Returns null when path is not listed in the assets root or when opening or preparing throws,
     * so every caller has to null-check the result.
     */
    private MediaPlayer createMediaplayerFromAssets(String path) {
        MediaPlayer mediaPlayer = null;
        try {
            boolean isAssetFile = false;
            String assetsPath = "";
            // Only the root of assets is listed, so a path with a folder such as "music/a.mp3"
            // never matches and yields null.
            for (String file : mContext.getAssets().list(assetsPath)) {
                if (file.equals(path)) {
                    isAssetFile = true;
                    break;
                }
            }
            if (!isAssetFile) {
                return null;
            }
            AssetFileDescriptor assetFileDescriptor = mContext.getAssets().openFd(path);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                    assetFileDescriptor.getStartOffset(),
                    assetFileDescriptor.getLength());
            // The descriptor can be closed once setDataSource has taken its file descriptor,
            // offset and length.
            assetFileDescriptor.close();
            mediaPlayer.prepare();
            // Applies the stored volume so a recreated player keeps the level set before it
            // existed.
            mediaPlayer.setVolume(this.mLeftVolume, mRightVolume);
        } catch (final Exception e) {
            StringFog.decrypt(new byte[]{},
                    new byte[]{});
            e.getMessage();
            mediaPlayer = null;
        }
        return mediaPlayer;
    }

    private static BackgroundMusic _instance = null;

    /**
     * The context from the first call is kept for the life of the instance, and context arguments
     * on later calls are ignored.
     */
    public static BackgroundMusic getInstance(Context context) {
        if (_instance == null) {
            _instance = new BackgroundMusic(context);
        }
        return _instance;
    }

    private static boolean isViewVisible(View view) {
        return view.getParent() != null;
    }

    // Public Functions
    public void end() {
        if (this.mBackgroundMediaPlayer != null) {
            this.mBackgroundMediaPlayer.release();
        }
        this.initData();
    }

    /**
     * Gives 0 while no player exists even if a volume was stored; for example,
     * setBackgroundVolume(0.8f) before any play still reads back 0 here.
     */
    public float getBackgroundVolume() {
        if (this.mBackgroundMediaPlayer != null) {
            return (this.mLeftVolume + this.mRightVolume) / 2;
        }
        return 0;
    }

    public boolean isBackgroundMusicPlaying() {
        boolean ret = false;
        if (this.mBackgroundMediaPlayer == null) {
            ret = false;
        } else {
            ret = this.mBackgroundMediaPlayer.isPlaying();
        }
        return ret;
    }

    public boolean isPaused() {
        return this.mIsPaused;
    }

    /**
     * Only a playing player is paused, so a call before play, or a second call in a row, leaves
     * mIsPaused unchanged.
     */
    public void pauseBackgroundMusic() {
        if (this.mBackgroundMediaPlayer != null && this.mBackgroundMediaPlayer.isPlaying()) {
            this.mBackgroundMediaPlayer.pause();
            this.mIsPaused = true;
        }
    }

    public void play() {
        this.playBackgroundMusic(StringFog.decrypt(new byte[]{},
                new byte[]{}), true);
    }

    public void playBackgroundMusic(String pszFilePath, boolean isLoop) {
        if (null == pszFilePath) {
            // fall back to the current path
            pszFilePath = this.mCurrentPath;
        }
        // Both a recorded path and a live player are needed before the existing player can be
        // reused.
        boolean isPreload = this.mCurrentPath != null && this.mBackgroundMediaPlayer != null;
        if (isPreload) {
            // recreate the player only when the path changed
            if (!this.mCurrentPath.equals(pszFilePath)) {
                this.mBackgroundMediaPlayer.release();
                this.mBackgroundMediaPlayer = this.createMediaplayerFromAssets(pszFilePath);
                this.mCurrentPath = pszFilePath;
            }
        } else {
            this.mBackgroundMediaPlayer = this.createMediaplayerFromAssets(pszFilePath);
            this.mCurrentPath = pszFilePath;
        }

        // A null player here means loading failed, so mHasBGM is cleared and no playback starts.
        if (this.mBackgroundMediaPlayer == null) {
            mHasBGM = false;
            StringFog.decrypt(new byte[]{},
                    new byte[]{});
        } else {
            // A stopped MediaPlayer has to be prepared again before start, and seekTo(0) makes a
            // repeated call on the same path restart the track from the beginning.
            this.mBackgroundMediaPlayer.stop();
            this.mBackgroundMediaPlayer.setLooping(isLoop);
            try {
                this.mBackgroundMediaPlayer.prepare();
                this.mBackgroundMediaPlayer.seekTo(0);
                this.mBackgroundMediaPlayer.start();
                this.mIsPaused = false;
            } catch (Exception e) {
                StringFog.decrypt(new byte[]{},
                        new byte[]{});
            }
        }
    }

    public void resumeBackgroundMusic() {
        // Resumes only after pauseBackgroundMusic or stopBackgroundMusic has set mIsPaused.
        if (this.mBackgroundMediaPlayer != null && this.mIsPaused) {
            this.mBackgroundMediaPlayer.start();
            this.mIsPaused = false;
        }
    }

    /**
     * Uses the same stop, prepare, seek and start sequence as playBackgroundMusic, keeping the
     * current path and looping setting.
     */
    public void rewindBackgroundMusic() {
        if (this.mBackgroundMediaPlayer != null) {
            this.mBackgroundMediaPlayer.stop();
            try {
                this.mBackgroundMediaPlayer.prepare();
                this.mBackgroundMediaPlayer.seekTo(0);
                this.mBackgroundMediaPlayer.start();
                this.mIsPaused = false;
            } catch (Exception e) {
                StringFog.decrypt(new byte[]{},
                        new byte[]{});
            }
        }
    }

    /**
     * Stored even when no player exists, so createMediaplayerFromAssets applies it to the next
     * player.
     */
    public void setBackgroundVolume(float volume) {
        this.mRightVolume = volume;
        this.mLeftVolume = volume;

        if (this.mBackgroundMediaPlayer != null) {
            this.mBackgroundMediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * The player is prepared again right after stop so a later resumeBackgroundMusic can start it
     * directly. Setting mIsPaused to true is what allows that resume.
     */
    public void stopBackgroundMusic() {
        if (this.mBackgroundMediaPlayer != null) {
            this.mBackgroundMediaPlayer.stop();
            try {
                this.mBackgroundMediaPlayer.prepare();
            } catch (Exception e) {
                StringFog.decrypt(new byte[]{},
                        new byte[]{});
            }
            this.mIsPaused = true;
        }
    }
}
