// Stand-in for FMOD's audio engine (its native library is not here). FMOD's native side would
// initialise it and start the recorder; here a caller in this package sets initialized, and the
// microphone data handed in is counted.
package org.fmod;

import java.nio.ByteBuffer;

public class FMODAudioDevice {
    volatile boolean initialized;
    volatile int micBytes;

    public boolean isInitialized() {
        return initialized;
    }

    public void fmodProcessMicData(ByteBuffer data, int length) {
        micBytes += length;
    }
}
