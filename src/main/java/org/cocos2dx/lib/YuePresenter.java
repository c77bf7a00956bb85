/*
 * Supplies the image picker library with image loading, UI theming, tips and progress dialogs,
 * through the hooks of IPickerPresenter. displayImage loads through Glide, getUiConfig builds a
 * black-background theme with a green accent and a provider whose views come from the defaults,
 * and the tip, overMaxCountTip and progress-dialog methods resolve their text resources by name
 * through SystemUtil.getStringId. Every intercept method returns false in all its branches.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.ypx.imagepicker.adapter.PickerItemAdapter;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.data.ICameraExecutor;
import com.ypx.imagepicker.data.IReloadExecutor;
import com.ypx.imagepicker.data.ProgressSceneEnum;
import com.ypx.imagepicker.presenter.IPickerPresenter;
import com.ypx.imagepicker.utils.PViewSizeUtils;
import com.ypx.imagepicker.views.PickerUiConfig;
import com.ypx.imagepicker.views.PickerUiProvider;
import com.ypx.imagepicker.views.base.PickerControllerView;
import com.ypx.imagepicker.views.base.PickerFolderItemView;
import com.ypx.imagepicker.views.base.PickerItemView;
import com.ypx.imagepicker.views.base.PreviewControllerView;
import com.ypx.imagepicker.views.base.SingleCropControllerView;
import com.ypx.imagepicker.views.wx.WXItemView;

import java.util.ArrayList;

public class YuePresenter implements IPickerPresenter {

    @Override
    public void displayImage(View imageView, ImageItem imageItem, int mode, boolean isGif) {
        // Loads from the Uri when present, otherwise from the file path. GIFs decode as RGB_565 (2
        // bytes per pixel, no alpha) and others as ARGB_8888 (4 bytes); the view must be an
        // ImageView or the cast throws.
        if (imageItem.getUri() != null) {
            Glide.with(imageView.getContext())
                    .load(imageItem.getUri())
                    .apply(new RequestOptions().format(isGif ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888))
                    .into((ImageView) imageView);
        } else {
            Glide.with(imageView.getContext())
                    .load(imageItem.path)
                    .apply(new RequestOptions().format(isGif ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888))
                    .into((ImageView) imageView);
        }
    }

    @Override
    public PickerUiConfig getUiConfig(Context context) {
        PickerUiConfig uiConfig = new PickerUiConfig();
        uiConfig.setThemeColor(Color.parseColor("#09C768"));
        uiConfig.setShowStatusBar(true);
        uiConfig.setStatusBarColor(Color.parseColor("#F5F5F5"));

        uiConfig.setPickerBackgroundColor(Color.BLACK);
        uiConfig.setSingleCropBackgroundColor(Color.BLACK);
        uiConfig.setPreviewBackgroundColor(Color.BLACK);

        uiConfig.setFolderListOpenDirection(2);

        // The margin starts at 0 and becomes 100dp only when a context is available to convert dp
        // to pixels.
        uiConfig.setFolderListOpenMaxMargin(0);
        uiConfig.setCropViewBackgroundColor(Color.BLACK);

        if (context != null) {
            uiConfig.setFolderListOpenMaxMargin(PViewSizeUtils.dp(context, 100f));
        }

        uiConfig.setPickerUiProvider(new PickerUiProvider() {

            @Override
            public PickerControllerView getTitleBar(Context context) {
                // This override and the others except getItemView only delegate to super, so those
                // views are the provider defaults.
                return super.getTitleBar(context);
            }

            @Override
            public PickerControllerView getBottomBar(Context context) {
                return super.getBottomBar(context);
            }

            @Override
            public PickerItemView getItemView(Context context) {
                // Casts the default item view to WXItemView and gives it a #303030 background.
                WXItemView wxItemView = (WXItemView) super.getItemView(context);
                wxItemView.setBackgroundColor(Color.parseColor("#303030"));
                return wxItemView;
            }

            @Override
            public PickerFolderItemView getFolderItemView(Context context) {
                return super.getFolderItemView(context);
            }

            @Override
            public PreviewControllerView getPreviewControllerView(Context context) {
                return super.getPreviewControllerView(context);
            }

            @Override
            public SingleCropControllerView getSingleCropControllerView(Context context) {
                return super.getSingleCropControllerView(context);
            }
        });
        return uiConfig;
    }

    @Override
    public void tip(Context context, String content) {
        // A null context is ignored; the toast uses the application context.
        if (context == null) return;
        Toast.makeText(context.getApplicationContext(), content, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void overMaxCountTip(Context context, int maxSelectCount) {
        // Unlike tip, this needs a non-null context; getString throws Resources.NotFoundException
        // if the name lookup returns 0. The count is substituted into the format string with
        // String.format.
        String strMax = context.getString(SystemUtil.getStringId(context, "picker_str_select_up_n"));
        String tip = String.format(strMax, maxSelectCount);
        tip(context, tip);
    }

    @Override
    public DialogInterface showProgressDialog(Activity activity, ProgressSceneEnum scene) {
        if (activity == null) return null;
        // The crop scene uses "picker_str_cutting" and every other scene "picker_str_loading"; a
        // null activity yields no dialog and returns null.
        String tip = activity.getString(SystemUtil.getStringId(activity, scene == ProgressSceneEnum.crop ? "picker_str_cutting" : "picker_str_loading"));
        return ProgressDialog.show(activity, null, tip);
    }

    @Override
    public boolean interceptPickerCancel(Activity activity, ArrayList<ImageItem> selectList) {
        // Both branches return false, so the activity state check does not change the result.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            return false;
        }

        return false;
    }

    @Override
    public boolean interceptCameraClick(Activity activity, ICameraExecutor executor) {
        return false;
    }

    public boolean interceptItemClick(Activity activity, ImageItem imageItem, ArrayList<ImageItem> currentItems, ArrayList<ImageItem> selectItems, BaseSelectConfig selectConfig, PickerItemAdapter adapter, IReloadExecutor executor) {
        return false;
    }

    @Override
    public boolean interceptItemClick(Activity activity, ImageItem imageItem, ArrayList<ImageItem> currentItems, ArrayList<ImageItem> selectItems, BaseSelectConfig selectConfig, PickerItemAdapter adapter, boolean isBottomPreview, IReloadExecutor executor) {


        return false;
    }

    @Override
    public boolean interceptPickerCompleteClick(Activity activity, ArrayList<ImageItem> selectList, BaseSelectConfig selectConfig) {
        return false;
    }
}
