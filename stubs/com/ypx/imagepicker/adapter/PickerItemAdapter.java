// Stand-in for the image picker library (not served by any registry): only what YuePresenter uses.
package com.ypx.imagepicker.adapter;

public class PickerItemAdapter {
}
