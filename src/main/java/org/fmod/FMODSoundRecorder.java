/*
 * Captures microphone audio on a background thread and passes each filled buffer to the owning
 * FMOD audio device. start() launches a thread that runs run(). That thread waits until the device
 * reports it is initialized, then creates an AudioRecord and reads repeatedly into one shared
 * direct ByteBuffer. stop() clears the run flag and joins the thread, and the thread releases the
 * recorder on its way out.
 */
package org.fmod;

import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.nio.ByteBuffer;

class FMODSoundRecorder implements Runnable
{
    private final FMODAudioDevice mFMOD;
    
    /**
     * Volatile because start() and stop() write these from the caller's thread while run() reads
     * them on the recording thread.
     */
    private volatile Thread mThread;
    private volatile boolean mKeepRunning;

    private final int mSampleRate;
    private final int mNumChannels;
    private final int mAudioFormat;

    private AudioRecord mRecorder;
    private boolean mRecorderInitialized;
    private final ByteBuffer mRecorderBytebuffer;

    private static final int INIT_TRY_COUNT = 3;

    FMODSoundRecorder(FMODAudioDevice fmod, int sampleRate, int numChannels, int audioFormat)
    {
        mFMOD = fmod;
        mSampleRate = sampleRate;
        mNumChannels = numChannels;
        mAudioFormat = audioFormat;
        // This capacity is used three ways: as the platform minimum buffer size, as the
        // AudioRecord buffer size and as the length of every read.
        mRecorderBytebuffer = ByteBuffer.allocateDirect(AudioRecord.getMinBufferSize(sampleRate, numChannels, audioFormat));
    }

    public int getBufferSize() {
        return mRecorderBytebuffer.capacity();
    }
    
    public void start()
    {
        // Stopping first ensures only one recording thread runs at a time.
        if (mThread != null)
            stop();

        mKeepRunning = true;
        mThread = new Thread(this);
        mThread.start();
    }

    public void stop()
    {
        // The loop repeats the join when it is interrupted, so stop() returns only after the
        // thread has exited.
        while (mThread != null)
        {
            mKeepRunning = false;
            try
            {
                mThread.join();
                mThread = null;
            }
            catch (InterruptedException e)
            {
            }
        }
    }

    @Override
    public void run()
    {

        int initCount = INIT_TRY_COUNT;

        while (mKeepRunning) {
            
            if (!mFMOD.isInitialized())
            {
                try
                {
                    // Polls every 10 ms, and an interrupt ends the thread instead.
                    Thread.sleep(10);
                }
                catch (InterruptedException e)
                {
                    mKeepRunning = false;
                }
                continue;   
            }
                                    
            // Retry creating the recorder a limited number of times before giving up
            if (!mRecorderInitialized && initCount > 0)
            {
                releaseAudioRecorder();
                                    
                mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
                        mSampleRate, mNumChannels, mAudioFormat,
                        mRecorderBytebuffer.capacity());

                mRecorderInitialized = mRecorder.getState() == AudioRecord.STATE_INITIALIZED;
                if (mRecorderInitialized)
                {
                    mRecorderBytebuffer.position(0);
                    mRecorder.startRecording();
                    initCount = INIT_TRY_COUNT;
                }
                else
                {
                    Log.e("FMOD", "AudioRecord failed to initialize (status "
                            + mRecorder.getState() + ")");
                    // Each failure spends one try, going 3, 2, 1, 0. At 0 no more recorders are
                    // created, and the loop idles until stopped.
                    initCount--;
                    releaseAudioRecorder();
                }
            }

            if (mRecorderInitialized && mRecorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
            {
                // The ByteBuffer overload returns a byte count or a negative error code, and that
                // value is forwarded unchanged.
                int samplesRead = mRecorder.read(mRecorderBytebuffer,
                        mRecorderBytebuffer.capacity());
                mFMOD.fmodProcessMicData(mRecorderBytebuffer, samplesRead);
                // Rewinds the buffer so the next read fills it from the start.
                mRecorderBytebuffer.position(0);
            }             
        }
        
        releaseAudioRecorder();
    }

    private void releaseAudioRecorder()
    {
        if (mRecorder != null)
        {
            // AudioRecord.stop() throws IllegalStateException on a recorder that is not
            // initialized, so only an initialized one is stopped.
            if (mRecorder.getState() == AudioRecord.STATE_INITIALIZED)
                mRecorder.stop();

            mRecorder.release();
            mRecorder = null;
        }
        mRecorderBytebuffer.position(0);
        mRecorderInitialized = false;
    }
    
}
