/*
 * Runs FMODSoundRecorder at 8000 Hz against an FMODAudioDevice whose initialized flag the test
 * sets by hand. It checks that captured bytes reach micBytes only after initialization, that stop
 * ends capture, and that a recorder that fails to set up is tried three times.
 */
package org.fmod;

import static org.junit.Assert.*;

import android.media.AudioRecord;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowLog;

/** Plays FMOD's native side: creates, starts and stops the recorder. */
@RunWith(RobolectricTestRunner.class)
public class FMODSoundRecorderTest {
    FMODAudioDevice fmod = new FMODAudioDevice();
    FMODSoundRecorder rec = new FMODSoundRecorder(fmod, 8000, 16, 2); // mono, 16-bit PCM

    @Implements(AudioRecord.class)
    public static class FailingAudioRecord {
        @Implementation
        protected static int native_get_min_buff_size(int a, int b, int c) {
            return 640;
        }

        @Implementation
        protected int native_setup(Object a, Object b, int[] c, int d, int e, int f, int g, int[] h, android.os.Parcel i, long j, int k, int l) {
            return -1;
        }
    }

    @Test
    public void handsMicDataToFmodOnceInitialisedAndStopEndsThread() throws Exception {
        rec.start();
        Thread.sleep(50);
        assertEquals(0, fmod.micBytes);
        fmod.initialized = true;
        for (int i = 0; i < 500 && fmod.micBytes == 0; i++) Thread.sleep(10);
        rec.stop();
        // micBytes must not grow after stop, which shows that capture has ended.
        int n = fmod.micBytes;
        Thread.sleep(50);
        assertTrue(n > 0 && n == fmod.micBytes);
    }

    @Test
    @Config(shadows = FailingAudioRecord.class)
    public void failedRecorderIsTriedThreeTimes() throws Exception {
        fmod.initialized = true;
        rec.start();
        // The extra 100 ms would catch a fourth attempt, which must not come.
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag("FMOD").size() < 3; i++) Thread.sleep(10);
        Thread.sleep(100);
        rec.stop();
        assertEquals(3, ShadowLog.getLogsForTag("FMOD").size());
    }
}
