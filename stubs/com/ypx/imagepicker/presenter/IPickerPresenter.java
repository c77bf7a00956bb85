// Stand-in for the image picker library (not served by any registry): only what YuePresenter uses.
package com.ypx.imagepicker.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.ypx.imagepicker.adapter.PickerItemAdapter;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.data.ICameraExecutor;
import com.ypx.imagepicker.data.IReloadExecutor;
import com.ypx.imagepicker.data.ProgressSceneEnum;
import com.ypx.imagepicker.views.PickerUiConfig;

import java.util.ArrayList;

public interface IPickerPresenter {

    void displayImage(View imageView, ImageItem imageItem, int mode, boolean isGif);

    PickerUiConfig getUiConfig(Context context);

    void tip(Context context, String content);

    void overMaxCountTip(Context context, int maxSelectCount);

    DialogInterface showProgressDialog(Activity activity, ProgressSceneEnum scene);

    boolean interceptPickerCancel(Activity activity, ArrayList<ImageItem> selectList);

    boolean interceptCameraClick(Activity activity, ICameraExecutor executor);

    boolean interceptItemClick(Activity activity, ImageItem imageItem, ArrayList<ImageItem> currentItems,
                               ArrayList<ImageItem> selectItems, BaseSelectConfig selectConfig,
                               PickerItemAdapter adapter, boolean isBottomPreview, IReloadExecutor executor);

    boolean interceptPickerCompleteClick(Activity activity, ArrayList<ImageItem> selectList, BaseSelectConfig selectConfig);
}
