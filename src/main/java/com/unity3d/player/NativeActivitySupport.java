/*
 * Rebuilds motion events from flat primitive arrays and replays them into the activity's view tree
 * on the UI thread. forwardMotionEventToDalvik unpacks pointer and history data with
 * extractPointerCoords, obtains a MotionEvent, appends it to a concurrent queue and posts the
 * shared dispatcher through runOnUiThread. The dispatcher drains the queue and routes each event
 * to the decor view by its input source.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.ContextWrapper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.View;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class NativeActivitySupport implements INativeActivitySupport
{
	private final Activity mActivity;
	/**
	 * Filled by the thread calling forwardMotionEventToDalvik and drained on the UI thread, so it
	 * must allow concurrent add and poll.
	 */
	private final Queue<MotionEvent> mEvents = new ConcurrentLinkedQueue<MotionEvent>();
	private Runnable mEventDispatcher = new Runnable() {
		private void dispatchGenericMotionEvent(View view, MotionEvent event)
		{
			// Without HONEYCOMB_MR1 support the event is not dispatched at all.
			if (PlatformSupport.HONEYCOMB_MR1_SUPPORT)
				PlatformSupport.HONEYCOMB_MR1.dispatchGenericMotionEvent(view, event);
		}

		public void run() {
			MotionEvent event = null;
			// One run empties everything queued so far, so a later run posted for an event already
			// handled just finds the queue empty.
			while (null != (event = mEvents.poll()))
			{
				View decorView = mActivity.getWindow().getDecorView();
				int eventSourceClass = event.getSource();
				// Pointer events are split by action below; trackball and every other source class
				// take the later branches.
				if ((eventSourceClass & InputDevice.SOURCE_CLASS_POINTER) != 0)
				{
					switch (event.getAction() & MotionEvent.ACTION_MASK)
					{
						case MotionEvent.ACTION_DOWN:
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_MOVE:
						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_OUTSIDE:
						case MotionEvent.ACTION_POINTER_DOWN:
						case MotionEvent.ACTION_POINTER_UP:
							decorView.dispatchTouchEvent(event);
							break;
						default:
							dispatchGenericMotionEvent(decorView, event);
							break;
					}
				}
				else if ((eventSourceClass & InputDevice.SOURCE_CLASS_TRACKBALL) != 0)
				{
					decorView.dispatchTrackballEvent(event);
				}
				else
				{
					dispatchGenericMotionEvent(decorView, event);
				}
			}
		}
	};

	public NativeActivitySupport(ContextWrapper activity)
	{
		// The cast throws ClassCastException if the wrapper passed in is not an Activity.
		mActivity = (Activity) activity;
	}

	private PointerCoords[] extractPointerCoords(int pointerCount, float[] pointerCoords)
	{
		PointerCoords[] coordsPerPointer = new PointerCoords[pointerCount];
		extractPointerCoords(coordsPerPointer, pointerCoords, 0);
		return coordsPerPointer;
	}

	/**
	 * Reads nine floats per pointer in the fixed order below, starting at offset, and returns the
	 * offset just past the last one read; two pointers from offset 0 read indices 0 to 17 and
	 * return 18.
	 */
	private int extractPointerCoords(PointerCoords[] coordsPerPointer, float[] pointerCoords, int offset)
	{
		for (int pointer = 0; pointer < coordsPerPointer.length; ++pointer)
		{
			PointerCoords coord = new PointerCoords();
			coordsPerPointer[pointer] = coord;
			coord.orientation = pointerCoords[offset++];
			coord.pressure = pointerCoords[offset++];
			coord.size = pointerCoords[offset++];
			coord.toolMajor = pointerCoords[offset++];
			coord.toolMinor = pointerCoords[offset++];
			coord.touchMajor = pointerCoords[offset++];
			coord.touchMinor = pointerCoords[offset++];
			coord.x = pointerCoords[offset++];
			coord.y = pointerCoords[offset++];
		}
		return offset;
	}

	public void forwardMotionEventToDalvik(long downTime, long eventTime, int action, int pointerCount, int[] pointerIds, float[] pointerCoords, int metaState, float xPrecision, float yPrecision, int deviceId, int edgeFlags, int source, int flags, int historySize, long[] historicalEventTimes, float[] historicalPoints)
	{
		if (mActivity != null)
		{
			MotionEvent event = MotionEvent.obtain
					(
							downTime,
							eventTime,
							action,
							pointerCount,
							pointerIds,
							extractPointerCoords(pointerCount, pointerCoords),
							metaState,
							xPrecision,
							yPrecision,
							deviceId,
							edgeFlags,
							source,
							flags
					);
			// historicalPoints holds historySize blocks of pointerCount times nine floats; offset
			// carries over, so with two pointers the second sample starts at float 18.
			for(int history = 0, offset = 0; history < historySize; ++history)
			{
				PointerCoords[] historicalPointerCoords = new PointerCoords[pointerCount];
				offset = extractPointerCoords(historicalPointerCoords, historicalPoints, offset);
				event.addBatch(historicalEventTimes[history], historicalPointerCoords, metaState);
			}
			mEvents.add(event);
			mActivity.runOnUiThread(mEventDispatcher);
		}
	}
}
