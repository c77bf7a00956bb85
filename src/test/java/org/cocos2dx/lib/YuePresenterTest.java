/*
 * Tests the YuePresenter image-picker presenter on a plain Activity: image display through Glide,
 * the picker UI config, toasts, progress dialogs and the intercept hooks. Loads are checked
 * through Glide's failure log, since the test paths point at nothing. Glide is torn down after
 * each test so that no load carries over.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.data.ProgressSceneEnum;
import com.ypx.imagepicker.presenter.IPickerPresenter;
import com.ypx.imagepicker.views.PickerUiConfig;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class YuePresenterTest {
    final IPickerPresenter p = new YuePresenter();
    final Activity a = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void tearDown() { Glide.tearDown(); }

    // Glide logs each failed load with its model and the target's size
    static String glideFailure(int n) throws Exception {
        // Polls for about five seconds for exactly n failed-load lines and returns the last one;
        // if more or fewer than n are logged, it returns null.
        for (int i = 0; i < 500; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            Object[] f = ShadowLog.getLogsForTag("Glide").stream().filter(l -> l.msg.startsWith("Load failed")).toArray();
            if (f.length == n) return ((ShadowLog.LogItem) f[n - 1]).msg;
        }
        return null;
    }

    @Test
    public void displayImageLoadsUriElsePath() throws Exception {
        ImageView v = new ImageView(a);
        // A fixed 8x8 size makes the logged target size predictable.
        v.setLayoutParams(new ViewGroup.LayoutParams(8, 8));
        ImageItem item = new ImageItem();
        item.path = "/none.jpg";
        item.setUri(Uri.parse("content://none/1"));
        // The URI is loaded even when a path is set; the path is used only once the URI is
        // cleared.
        p.displayImage(v, item, 0, false);
        assertEquals("Load failed for content://none/1 with size [8x8]", glideFailure(1));
        item.setUri(null);
        p.displayImage(v, item, 0, true);
        assertEquals("Load failed for /none.jpg with size [8x8]", glideFailure(2));
    }

    @Test
    public void uiConfigTipsDialogsAndIntercepts() {
        PickerUiConfig c = p.getUiConfig(a);
        View item = c.getPickerUiProvider().getItemView(a);
        assertEquals(0xFF303030, ((ColorDrawable) item.getBackground()).getColor());
        assertEquals(100, c.getFolderListOpenMaxMargin());
        assertEquals(0, p.getUiConfig(null).getFolderListOpenMaxMargin());

        // A null activity is tolerated throughout: getUiConfig gives margin 0, tip shows no toast
        // and showProgressDialog returns null.
        p.tip(null, "x");
        assertEquals(0, ShadowToast.shownToastCount());
        p.tip(a, "hi");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        p.overMaxCountTip(a, 9);
        assertEquals("You can select up to 9 images", ShadowToast.getTextOfLatestToast());

        assertNull(p.showProgressDialog(null, ProgressSceneEnum.crop));
        for (ProgressSceneEnum s : ProgressSceneEnum.values()) {
            // Every scene gets a showing ProgressDialog; only crop has the cropping message.
            ProgressDialog d = (ProgressDialog) p.showProgressDialog(a, s);
            assertTrue(d.isShowing());
            assertEquals(s == ProgressSceneEnum.crop ? "Cropping…" : "Loading…", shadowOf(d).getMessage().toString());
        }

        assertFalse(p.interceptPickerCancel(a, null) || p.interceptCameraClick(a, null)
                || p.interceptItemClick(a, null, null, null, null, null, false, null)
                || p.interceptPickerCompleteClick(a, null, null));
    }
}
