/*
 * Generates a random looping chime as a MIDI file and plays it. playChime builds one track of 200
 * note events from the current program, scale, base note and spread, and writes it with a MIDI
 * header to the cache directory. It then requests audio focus and creates a MediaPlayer for the
 * file only if focus is granted. The player field doubles as the playing flag: stopChime releases
 * it, abandons focus and deletes the cache files, and each setter regenerates the chime while one
 * is playing. Focus changes arrive on the main looper and pause, duck, stop or resume the player.
 */
package app.chime;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.media.AudioAttributesCompat;
import androidx.media.AudioFocusRequestCompat;
import androidx.media.AudioManagerCompat;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Random;

public final class ChimePlayer implements AudioManager.OnAudioFocusChangeListener {
    public final AudioManager audioManager;
    public int baseNote = 64;
    /**
     * Parallel to instrumentPrograms: both hold seven entries, so index i here names the program
     * at index i there.
     */
    public final String[] instrumentNames = {"Tubular Bells", "Vibraphone", "Dulcimer", "Celesta", "Glockenspiel", "Marimba", "Shamisen"};
    public final int[] instrumentPrograms = {14, 11, 15, 8, 9, 12, 106};
    public ChimeListener listener = null;
    public String midiPath;
    /**
     * note keeps its value between calls, so the first note of a new chime is compared with the
     * last note of the previous one.
     */
    public int note;
    public MediaPlayer player;
    public AudioFocusRequestCompat focusRequest;
    public int program;
    public final Random random = new Random();
    public int scaleIndex = 0;
    // Each row: number of degrees, followed by the semitone offsets of the scale
    public final int[][] scales = {new int[]{8, 0, 2, 4, 5, 7, 9, 11, 12, 0, 0}, new int[]{8, 0, 2, 3, 5, 7, 8, 10, 12, 0, 0}, new int[]{8, 0, 2, 3, 5, 7, 9, 10, 12, 0, 0}, new int[]{7, 0, 3, 5, 6, 7, 10, 12, 0, 0, 0}, new int[]{5, 0, 2, 5, 7, 9, 0, 0, 0, 0, 0}, new int[]{5, 0, 3, 5, 7, 10, 0, 0, 0, 0, 0}};
    public int spread = 64;
    public String subtitlePath;
    public int timeOffset = 100;
    public int velocity;

    public final class ChannelState {
        public final int[] notes = new int[6];

        public ChannelState() {
            for (int i = 0; i < 6; i++) {
                this.notes[i] = -1;
            }
        }
    }

    public interface ChimeListener {
    }

    /**
     * Both cache paths come from the canonical cache directory. If resolving it throws, the paths
     * stay null, but the audio manager is still fetched.
     */
    public ChimePlayer(FragmentActivity fragmentActivity) {
        new ChannelState();
        try {
            File cacheDir = fragmentActivity.getCacheDir();
            StringBuilder sb = new StringBuilder();
            sb.append(cacheDir.getCanonicalPath());
            sb.append("/chime.mid");
            this.midiPath = sb.toString();
            StringBuilder sb2 = new StringBuilder();
            sb2.append(cacheDir.getCanonicalPath());
            sb2.append("/chime.srt");
            this.subtitlePath = sb2.toString();
        } catch (Exception unused) {
        }
        this.audioManager = (AudioManager) fragmentActivity.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        // Nothing happens while no player exists. A transient loss pauses playback, and a duckable
        // loss drops the volume to 0.1 while playing. A permanent loss tears everything down
        // through stopChime, and a gain restores getVolume()/100 (0.9) and restarts a paused
        // player.
        MediaPlayer mediaPlayer = this.player;
        if (mediaPlayer != null) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                if (mediaPlayer.isPlaying()) {
                    this.player.pause();
                }
            } else if (focusChange != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                if (focusChange != AudioManager.AUDIOFOCUS_LOSS) {
                    if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                        // Regaining focus also ends any ducking.
                        this.player.setVolume(getVolume() / 100.0f, getVolume() / 100.0f);
                        if (!this.player.isPlaying()) {
                            this.player.start();
                        }
                    }
                } else if (this.player.isPlaying()) {
                    stopChime();
                }
            } else if (mediaPlayer.isPlaying()) {
                this.player.setVolume(0.1f, 0.1f);
            }
        }
    }

    public final void playChime() {
        // An existing player is stopped first, which also deletes the old cache files before new
        // ones are written.
        MediaPlayer mediaPlayer = this.player;
        if (mediaPlayer != null) {
            stopChime();
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Track start: program change and channel volume
        byteArrayOutputStream.write(0);
        byteArrayOutputStream.write(205);
        byteArrayOutputStream.write(this.program);
        byteArrayOutputStream.write(0);
        byteArrayOutputStream.write(189);
        byteArrayOutputStream.write(7);
        byteArrayOutputStream.write(90);
        // Each of the 200 iterations appends one event: a delta time followed by three bytes,
        // which are a fixed status byte, the note and the velocity.
        int i = 0;
        while (i < 200) {
            // The draw gives 66 to 80, which is always inside the clamp range of 1 to 126.
            int randomVelocity = this.random.nextInt(15) + 66;
            this.velocity = randomVelocity;
            if (randomVelocity > 126) {
                this.velocity = 126;
            }
            int currentVelocity = this.velocity;
            if (currentVelocity < 1) {
                this.velocity = 1;
            }
            // The delay ceiling grows as spread falls, and the two branches meet at 75 (75 × 35 =
            // 2625). With spread 64: 128 − 64 = 64, and 64 × 35 = 2240, so offsets fall in 0–2239.
            // With spread 0: 128 − 75 = 53, and 53 × 100 + 2625 = 7925. Spread must stay below
            // 128, because Random.nextInt needs a positive bound.
            int maxDelay = 128 - this.spread;
            if (maxDelay < 75) {
                maxDelay *= 35;
            } else {
                maxDelay = ((maxDelay - 75) * 100) + 2625;
            }
            this.timeOffset = this.random.nextInt(maxDelay);
            int previousNote = this.note;
            // Column 0 of a scale row holds its degree count, so nextInt(count) + 1 picks a column
            // from 1 to count, and the trailing zero padding is never read. Example: scale 0 has
            // count 8, so with baseNote 64 the notes range from 64 to 76.
            int degree = this.random.nextInt(this.scales[this.scaleIndex][0]) + 1;
            this.note = this.baseNote + this.scales[this.scaleIndex][degree];
            int currentNote = this.note;
            // Leave extra time before a repeated note
            if (previousNote == currentNote) {
                int offset = this.timeOffset;
                // A repeated note therefore waits at least 180, which is a delta of 9 after
                // dividing by 20.
                if (offset < 180) {
                    this.timeOffset = offset + 180;
                }
            }
            // Delta time as a MIDI variable-length quantity
            int delta = this.timeOffset / 20;
            if (delta > 127) {
                byteArrayOutputStream.write((delta >> 7) & 127 | 128);
            }
            byteArrayOutputStream.write(delta & 127);
            byteArrayOutputStream.write(157);
            byteArrayOutputStream.write(this.note);
            byteArrayOutputStream.write(this.velocity);
            i++;
        }
        // End of track
        byteArrayOutputStream.write(0);
        byteArrayOutputStream.write(255);
        byteArrayOutputStream.write(47);
        byteArrayOutputStream.write(0);
        try {
            // DataOutputStream writes the header big-endian: chunk length 6, then the 16-bit
            // fields 1, 1 and 24 (format, track count and ticks per quarter note). The track chunk
            // follows, with its length taken from the buffer size, so the end-of-track bytes must
            // already be in the buffer here.
            try (DataOutputStream dataOutputStream = new DataOutputStream(new FileOutputStream(this.midiPath))) {
                dataOutputStream.writeBytes("MThd");
                dataOutputStream.writeInt(6);
                dataOutputStream.writeChar(1);
                dataOutputStream.writeChar(1);
                dataOutputStream.writeShort(24);
                dataOutputStream.writeBytes("MTrk");
                dataOutputStream.writeInt(byteArrayOutputStream.size());
                dataOutputStream.write(byteArrayOutputStream.toByteArray());
            }
            // A fixed two-cue subtitle file is written next to the MIDI file; stopChime deletes
            // both files.
            try (DataOutputStream dataOutputStream2 = new DataOutputStream(new FileOutputStream(this.subtitlePath))) {
                dataOutputStream2.writeUTF("1\n");
                dataOutputStream2.writeUTF("00:00:10,500 --> 00:00:13,000\n");
                dataOutputStream2.writeUTF("Elephant's Dream\n\n");
                dataOutputStream2.writeUTF("2\n");
                dataOutputStream2.writeUTF("00:00:15,000 --> 00:00:18,000\n");
                dataOutputStream2.writeUTF("At the left we can see...\n\n");
            }
        } catch (Exception e) {
            // A chime whose files could not be written whole is not played.
            return;
        }
        AudioAttributesCompat attributes = new AudioAttributesCompat.Builder().setUsage(AudioAttributesCompat.USAGE_MEDIA).setContentType(AudioAttributesCompat.CONTENT_TYPE_MUSIC).build();
        AudioFocusRequestCompat focusRequest = new AudioFocusRequestCompat.Builder(AudioManagerCompat.AUDIOFOCUS_GAIN).setOnAudioFocusChangeListener(this, new Handler(Looper.getMainLooper())).setAudioAttributes(attributes).setWillPauseWhenDucked(false).build();
        AudioManager audioManager2 = this.audioManager;
        // A missing audio manager throws before focus is requested. A refused request leaves
        // player null, so nothing plays and isPlaying stays false.
        if (audioManager2 == null) {
            throw new IllegalArgumentException("AudioManager must not be null");
        } else if (AudioManagerCompat.requestAudioFocus(audioManager2, focusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // The request is kept so that stopChime can abandon this same focus request.
            this.focusRequest = focusRequest;
            this.player = new MediaPlayer();
            // The stream only has to stay open while setDataSource and the synchronous prepare
            // read its file descriptor; try-with-resources closes it afterwards.
            try (FileInputStream fileInputStream = new FileInputStream(this.midiPath)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    this.player.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
                } else {
                    this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                }
                this.player.setDataSource(fileInputStream.getFD());
                this.player.prepare();
                this.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public final void onPrepared(MediaPlayer mediaPlayer) {
                        // The identity check ignores callbacks from a player that has since been
                        // replaced.
                        if (mediaPlayer == ChimePlayer.this.player) {
                            ChimePlayer.this.player.setLooping(true);
                            ChimePlayer.this.player.start();
                        }
                    }
                });
                MediaPlayer mediaPlayer2 = this.player;
                if (mediaPlayer2 != null) {
                    float f = getVolume() / 100.0f;
                    mediaPlayer2.setVolume(f, f);
                }
            } catch (Exception e2) {
                // A player that could not be prepared is released, and the focus given back.
                stopChime();
            }
            // The listener is cast to ChimeFragment, so any other ChimeListener implementation
            // throws ClassCastException here.
            ChimeListener chimeListener = this.listener;
            if (chimeListener != null) {
                ((ChimeFragment) chimeListener).updateNotification();
            }
        }
    }

    /**
     * This is true whenever a player exists, including while it is paused by a transient focus
     * loss.
     */
    public final boolean isPlaying() {
        return this.player != null;
    }

    public final int getVolume() {
        // The volume that playChime plays at.
        return 90;
    }

    // Each setter rebuilds a playing chime so that a change is heard; an unchanged value does nothing.
    public final void setInstrument(int program) {
        if (this.program == program) return;
        this.program = program;
        if (isPlaying()) playChime();
    }

    public final void setSpread(int spread) {
        if (this.spread == spread) return;
        this.spread = spread;
        if (isPlaying()) playChime();
    }

    public final void setScale(int scaleIndex) {
        if (this.scaleIndex == scaleIndex) return;
        this.scaleIndex = scaleIndex;
        if (isPlaying()) playChime();
    }

    public final void setPitch(int baseNote) {
        if (this.baseNote == baseNote) return;
        this.baseNote = baseNote;
        if (isPlaying()) playChime();
    }

    public final void stopChime() {
        if (this.player != null) {
            this.player.stop();
            this.player.reset();
            this.player.release();
            this.player = null;
            // Focus is abandoned only after the player is released, using the request saved by
            // playChime.
            AudioManagerCompat.abandonAudioFocusRequest(this.audioManager, this.focusRequest);
        }
        // Both files are deleted whether or not a player existed, which lets playChime's own call
        // clear the previous chime's files.
        File file = new File(this.midiPath);
        file.delete();
        File file2 = new File(this.subtitlePath);
        file2.delete();
        // As in playChime, a listener that is not a ChimeFragment throws ClassCastException on
        // this cast.
        ChimeListener chimeListener = this.listener;
        if (chimeListener != null) {
            ((ChimeFragment) chimeListener).updateNotification();
        }
    }
}
