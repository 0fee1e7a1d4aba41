/*
 * Robolectric tests of the voice clip flow: record through the capture API, upload, download by
 * remote id, and play back. The Microphone shadow turns capture time into an AMR file with one
 * frame per whole 20 ms, and the Speaker shadow turns a file's length back into a duration, so
 * both must agree on the 6-byte header and FRAME size for durations to match. Each test logs in,
 * records through recordAndUpload, then checks downloaded bytes, durations, callback events in the
 * shared events list, and the server's admin reports.
 */
package com.ixriza.sdk.media;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.ixriza.sdk.social.voice.VoiceManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {VoiceTest.Microphone.class, VoiceTest.Speaker.class})
public class VoiceTest extends MediaTestCase {
    /** AMR-NB at 6.7 kbit/s: a 6-byte header, then one 18-byte frame per 20 ms. */
    static final int FRAME = 18, FRAME_MS = 20;

    /** The device's microphone: when it stops, the output file holds one frame per 20 ms recorded. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Uptime at start(); stop() counts frames from it, so stop must follow start.
         */
        private long started;

        @Implementation
        protected void start() {
            super.start();
            started = SystemClock.uptimeMillis();
        }

        @Implementation
        protected void stop() {
            super.stop();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write("#!AMR\n".getBytes("US-ASCII"));
                // Only whole frames count: 2500 ms since start gives 125 frames, 6 + 125 × 18 =
                // 2256 bytes, and a remainder under 20 ms is dropped.
                for (long t = started; t + FRAME_MS <= SystemClock.uptimeMillis(); t += FRAME_MS) {
                    byte[] frame = new byte[FRAME];
                    frame[0] = 0x1C; // mode 3 (6.7 kbit/s)
                    // Stamps each frame with the low 8 bits of its uptime-based index, so
                    // successive frames differ in content.
                    frame[1] = (byte) (t / FRAME_MS);
                    out.write(frame);
                }
            } catch (IOException e) {
                // stop() declares no checked exceptions, so a write failure is rethrown unchecked
                // and fails the test.
                throw new IllegalStateException(e);
            }
        }
    }

    /** The device's decoder: an AMR file plays 20 ms a frame. */
    @Implements(MediaPlayer.class)
    public static class Speaker extends ShadowMediaPlayer {
        @Implementation
        protected void setDataSource(String path) throws IOException {
            File f = new File(path);
            // Inverse of Microphone.stop: a 2256-byte file gives (2256 - 6) / 18 = 125 frames, 125
            // × 20 = 2500 ms. Paths that are not regular files get no MediaInfo and are left to
            // the parent shadow.
            if (f.isFile()) addMediaInfo(DataSource.toDataSource(path), new MediaInfo((int) (f.length() - 6) / FRAME * FRAME_MS, 0));
            super.setDataSource(path);
        }
    }

    private VoiceManager voice;
    // Callback log shared by the capture, download and play listeners; tests read its tail.
    private final List<String> events = new ArrayList<>();

    /** Records ms of voice and uploads it; gives {local id, remote id}. */
    private String[] recordAndUpload(int ms) {
        voice = VoiceManager.getInstance();
        assertTrue(voice.capture((volume, elapsed) -> events.add("capture " + volume)));
        later(ms);
        String local = voice.stopCapture();
        // A one-element slot lets the upload lambda store the remote id; it stays null if the
        // upload reports failure or has not called back when settle() returns.
        String[] ids = {local, null};
        voice.upload(local, (ok, l, r) -> ids[1] = ok ? r : null);
        settle();
        return ids;
    }

    private void download(String remote) {
        assertTrue(voice.download(remote, (ok, l, r) -> events.add("downloaded " + ok + " " + r)));
        settle();
    }

    private JSONObject reports() throws Exception {
        return new JSONObject(admin("reports"));
    }

    @Test
    public void aClipIsRecordedUploadedDownloadedAndPlayed() throws Exception {
        call("login");
        String[] ids = recordAndUpload(2500);
        assertTrue(events.contains("capture -1.0")); // the end of the capture
        assertTrue(ids[1] != null);
        // 2500 ms recorded reads back as 2, the whole seconds.
        assertEquals(2, voice.getduration(ids[0]));

        download(ids[1]);
        assertEquals("downloaded true " + ids[1], events.get(events.size() - 1));
        // The downloaded copy must equal the recorder's file, which sits in local/<local id>.amr
        // under the grandparent of the remote file's folder.
        assertArrayEquals(Files.readAllBytes(new File(voice.getRemoteFilePath(ids[1])).toPath()),
                Files.readAllBytes(new File(new File(voice.getRemoteFilePath(ids[1])).getParentFile().getParent(), "local/" + ids[0] + ".amr").toPath()));
        assertEquals(2, voice.getduration(ids[1]));

        assertTrue(voice.playOrStop(ids[1], (volume, position) -> events.add("play " + position)));
        // Runs past the 2500 ms clip: the player reports each whole second, then -1 once playback
        // ends.
        later(2600);
        assertEquals(Arrays.asList("play 1000", "play 2000", "play -1"), events.subList(events.size() - 3, events.size()));
    }

    @Test
    public void anUnknownClipFailsCleanlyAndAKnownOneIsFetchedOnce() throws Exception {
        call("login");
        String[] ids = recordAndUpload(600);
        // Counts downloads the server logged before this test's own; optJSONArray gives null when
        // none exist yet.
        int asked = reports().optJSONArray("voiceDownloads") == null ? 0 : reports().getJSONArray("voiceDownloads").length();

        download("f0000.amr");
        // An id the server does not know reports false and leaves no file at its remote path.
        assertFalse(new File(voice.getRemoteFilePath("f0000.amr")).exists());
        assertEquals("downloaded false f0000.amr", events.get(events.size() - 1));
        download(ids[1]);
        download(ids[1]);
        // Both calls report the clip; the server was asked for it once, the second came from the file.
        assertEquals(Arrays.asList("downloaded true " + ids[1], "downloaded true " + ids[1]), events.subList(events.size() - 2, events.size()));
        assertEquals(asked + 1, reports().getJSONArray("voiceDownloads").length());
    }

    @Test
    public void aPartlyDownloadedClipIsResumed() throws Exception {
        call("login");
        String[] ids = recordAndUpload(1000);
        File local = new File(new File(voice.getRemoteFilePath(ids[1])).getParentFile().getParent(), "local/" + ids[0] + ".amr");
        byte[] clip = Files.readAllBytes(local.toPath());
        // What an interrupted download left behind.
        File part = new File(voice.getRemoteFilePath(ids[1]) + ".tp");
        part.getParentFile().mkdirs();
        // 100 bytes of a 1000 ms clip: 50 frames make 6 + 50 × 18 = 906 bytes in all, so the .tp
        // file is a true prefix.
        Files.write(part.toPath(), Arrays.copyOf(clip, 100));

        download(ids[1]);
        assertArrayEquals(clip, Files.readAllBytes(new File(voice.getRemoteFilePath(ids[1])).toPath()));
        JSONObject ranged = reports().getJSONArray("rangedGets").getJSONObject(reports().getJSONArray("rangedGets").length() - 1);
        // The resumed request must start at the byte after the partial file, here 100.
        assertEquals(100, ranged.getInt("from"));
    }
}
