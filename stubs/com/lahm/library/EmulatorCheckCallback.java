// Stand-in for the EasyProtector emulator-detection library (not served by any registry): only what SystemUtil uses.
package com.lahm.library;

public interface EmulatorCheckCallback {

    void findEmulator(String msg);
}
