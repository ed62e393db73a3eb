package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

/**
 * Voice recording and playback of the JS SDK's voice handlers (one per process). A recording is
 * an AMR file in voiceDir; its path is the localId the page gets and plays or uploads. A recording
 * stops by itself after MAX_RECORD_MILLIS (the record-end listener hears of it); the play-end
 * listener hears when a voice has played to its end. pauseRecording and pausePlayback pause, and
 * when called again resume; isRecording and isPlaying stay true while paused.
 */
public class WebJsHandlers {
    public static final long MAX_RECORD_MILLIS = 60_000L;

    /** Folder of the recordings, ending in a separator; set by the first getInstance. */
    public static String voiceDir;

    public interface VoiceEndListener {
        void onVoiceEnd(String localId);
    }

    private static WebJsHandlers instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable autoStop = new Runnable() {
        @Override
        public void run() {
            if (recording) {
                String id = localId;
                stopRecording(false);
                if (recordEndListener != null) {
                    recordEndListener.onVoiceEnd(id);
                }
            }
        }
    };

    private MediaRecorder recorder;
    private MediaPlayer player;
    private boolean recording;
    private boolean recordPaused;
    private boolean playing;
    private boolean playPaused;
    private String localId = "";
    private String playingId = "";
    private VoiceEndListener recordEndListener;
    private VoiceEndListener playEndListener;

    private WebJsHandlers() {
    }

    public static synchronized WebJsHandlers getInstance(Context context) {
        if (instance == null) {
            instance = new WebJsHandlers();
        }
        if (voiceDir == null && context != null) {
            File dir = new File(context.getApplicationContext() != null
                    ? context.getApplicationContext().getCacheDir() : context.getCacheDir(), "voice");
            dir.mkdirs();
            voiceDir = dir.getAbsolutePath() + File.separator;
        }
        return instance;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Path of the last recording, "" before the first and after clearAll. */
    public String getLocalId() {
        return localId;
    }

    public void setOnRecordEndListener(VoiceEndListener listener) {
        recordEndListener = listener;
    }

    public void setOnPlayEndListener(VoiceEndListener listener) {
        playEndListener = listener;
    }

    /** Records into pathPrefix + "_" + time + ".amr"; a recording under way is kept as it is. */
    @SuppressWarnings("deprecation")
    public void startRecording(String pathPrefix) {
        if (recording) {
            return;
        }
        File file = new File(pathPrefix + "_" + System.currentTimeMillis() + ".amr");
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(file.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            mediaRecorder.release();
            return;
        }
        recorder = mediaRecorder;
        recording = true;
        recordPaused = false;
        localId = file.getAbsolutePath();
        mainHandler.postDelayed(autoStop, MAX_RECORD_MILLIS);
    }

    /** Pauses the recording, or resumes it when paused (Android 7 and later). */
    public void pauseRecording() {
        if (!recording || recorder == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        try {
            if (recordPaused) {
                recorder.resume();
            } else {
                recorder.pause();
            }
            recordPaused = !recordPaused;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** Ends the recording; cancel drops its file and leaves no localId. */
    public void stopRecording(boolean cancel) {
        mainHandler.removeCallbacks(autoStop);
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stopped before any audio came in: the file is unusable
                cancel = true;
            }
            recorder.release();
            recorder = null;
        }
        recording = false;
        recordPaused = false;
        if (cancel && !localId.isEmpty()) {
            new File(localId).delete();
            localId = "";
        }
    }

    /** Plays the recording at localId; the same voice while paused resumes. */
    public void play(String id) {
        if (id == null || id.isEmpty()) {
            return;
        }
        if (playing && playPaused && id.equals(playingId) && player != null) {
            player.start();
            playPaused = false;
            return;
        }
        stopPlayback();
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(id);
            mediaPlayer.setOnCompletionListener(mp -> {
                String finished = playingId;
                stopPlayback();
                if (playEndListener != null) {
                    playEndListener.onVoiceEnd(finished);
                }
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            mediaPlayer.release();
            return;
        }
        player = mediaPlayer;
        playing = true;
        playPaused = false;
        playingId = id;
    }

    /** Pauses the playback, or resumes it when paused. */
    public void pausePlayback() {
        if (!playing || player == null) {
            return;
        }
        if (playPaused) {
            player.start();
        } else {
            player.pause();
        }
        playPaused = !playPaused;
    }

    public void stopPlayback() {
        if (player != null) {
            try {
                player.stop();
            } catch (RuntimeException ignored) {
                // not started
            }
            player.release();
            player = null;
        }
        playing = false;
        playPaused = false;
        playingId = "";
    }

    /** Stops playback and deletes every recording in voiceDir. */
    public void clearAll() {
        stopPlayback();
        if (voiceDir != null) {
            File[] files = new File(voiceDir).listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
        localId = "";
    }
}
