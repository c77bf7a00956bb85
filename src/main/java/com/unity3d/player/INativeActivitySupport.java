/*
 * Declares one entry point that takes a motion event split into primitive values and arrays so it
 * can be rebuilt.
 */
package com.unity3d.player;

public interface INativeActivitySupport
{
	void forwardMotionEventToDalvik(long downTime, long eventTime, int action, int pointerCount, int[] pointerIds, float[] pointerCoords, int metaState, float xPrecision, float yPrecision, int deviceId, int edgeFlags, int source, int flags, int historySize, long[] historicalEventTimes, float[] historicalPoints);
}
