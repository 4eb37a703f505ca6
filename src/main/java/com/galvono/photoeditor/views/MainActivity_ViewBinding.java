/*
 * Fills MainActivity's video view, a MainVideoView found at video_main, and its cover image from
 * img_cover, then nulls both in unbind(), which throws when called a second time.
 */
package com.galvono.photoeditor.views;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvono.photoeditor.R;
import com.galvono.photoeditor.weight.MainVideoView;

public final class MainActivity_ViewBinding implements Unbinder {
    public MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        // Throws if video_main is missing or is not a MainVideoView, naming mainVideo in the
        // message.
        target.mainVideo = Utils.findRequiredViewAsType(source, R.id.video_main, "field 'mainVideo'", MainVideoView.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.img_cover, "field 'imageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mainVideo = null;
        target.imageView = null;
    }
}
