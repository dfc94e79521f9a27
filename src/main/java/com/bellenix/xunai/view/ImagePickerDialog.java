/*
 * show builds the menu and stores the callback that later calls depend on. The gallery row starts
 * an ACTION_PICK request from the activity, so the activity must forward its onActivityResult here
 * for the answer to arrive. The picked content is copied through the content resolver into a new,
 * time-named file in the cache directory. Only after the copy completes is onPicked called.
 */
package com.bellenix.xunai.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A bottom menu to pick a picture from the gallery (and, when allowed, to delete the current one). The
 * gallery's answer comes back through the activity's onActivityResult, which hands it to onActivityResult here.
 */
public class ImagePickerDialog extends Dialog {
    /**
     * The request code passed to startActivityForResult. Results with any other code are ignored
     * by onActivityResult.
     */
    public static final int REQUEST_PICK = 103;

    public interface ImagePickerCallback {
        void onPicked(String label, File file);

        void onDelete();
    }

    private final Activity activity;
    private ImagePickerCallback callback;

    public ImagePickerDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /** Shows the menu; crop is not offered here. */
    public void show(View anchor, ImagePickerCallback callback, boolean crop, boolean allowDelete) {
        this.callback = callback;
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.addView(item("从相册选择", v -> {
            dismiss();
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_PICK);
        }));
        if (allowDelete) {
            menu.addView(item("删除", v -> {
                dismiss();
                callback.onDelete();
            }));
        }
        menu.addView(item("取消", v -> dismiss()));
        setContentView(menu);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
        show();
    }

    private TextView item(String text, View.OnClickListener listener) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // The padding is in raw pixels, so every row is 72 px taller than its text whatever the
        // screen density.
        view.setPadding(0, 36, 0, 36);
        view.setOnClickListener(listener);
        return view;
    }

    /** Copies the picked picture into the cache and hands the copy to the callback. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This also returns when show was never called on this instance, because the callback is
        // only set there.
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null || data.getData() == null
                || callback == null) {
            return;
        }
        Uri uri = data.getData();
        // The millisecond timestamp keeps a new pick from overwriting an earlier copy. The .jpg
        // suffix is used whatever the picked image's type.
        File file = new File(activity.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return;
            }
            in.transferTo(out);
        } catch (Exception e) {
            return;
        }
        callback.onPicked(uri.getLastPathSegment(), file);
    }
}
