/*
 * Binds SharePictureActivity's three ImageViews, backShare, imgShare and share_img, from source by
 * id. unbind() nulls them and throws IllegalStateException if called again after the first
 * release.
 */
package com.galvono.photoeditor.views;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvono.photoeditor.R;

public final class SharePictureActivity_ViewBinding implements Unbinder {
    public SharePictureActivity target;

    @UiThread
    public SharePictureActivity_ViewBinding(SharePictureActivity target, View source) {
        this.target = target;

        // A missing or non-ImageView id throws here, stopping the bind before the later fields are
        // set.
        target.backShare = Utils.findRequiredViewAsType(source, R.id.backShare, "field 'backShare'", ImageView.class);
        target.imgShare = Utils.findRequiredViewAsType(source, R.id.imgShare, "field 'imgShare'", ImageView.class);
        target.share_img = Utils.findRequiredViewAsType(source, R.id.share_img, "field 'share_img'", ImageView.class);
    }

    @Override
    public void unbind() {
        SharePictureActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backShare = null;
        target.imgShare = null;
        target.share_img = null;
    }
}
