/*
 * Finds the emoji background screen's views under source and assigns them to
 * EmojiBackgroundActivity. These are back and save images, a background ImageView, a photo
 * ImageView, a RecyclerView and a RelativeLayout container. unbind() resets the same six fields to
 * null and is allowed only once per binding.
 */
package com.galvono.photoeditor.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvono.photoeditor.R;

public final class EmojiBackgroundActivity_ViewBinding implements Unbinder {
    public EmojiBackgroundActivity target;

    @UiThread
    public EmojiBackgroundActivity_ViewBinding(EmojiBackgroundActivity target, View source) {
        this.target = target;

        target.backEmoji = Utils.findRequiredViewAsType(source, R.id.backEmoji, "field 'backEmoji'", ImageView.class);
        target.saveEmoji = Utils.findRequiredViewAsType(source, R.id.saveEmoji, "field 'saveEmoji'", ImageView.class);
        // Field names differ from ids here: mImgBackground is read from img_background and
        // mImgPhoto from img_photo, so renaming either side must keep this mapping.
        target.mImgBackground = Utils.findRequiredViewAsType(source, R.id.img_background, "field 'mImgBackground'", ImageView.class);
        target.mImgPhoto = Utils.findRequiredViewAsType(source, R.id.img_photo, "field 'mImgPhoto'", ImageView.class);
        target.recyEmojibackground = Utils.findRequiredViewAsType(source, R.id.recy_emojibackground, "field 'recyEmojibackground'", RecyclerView.class);
        target.relaEmoji = Utils.findRequiredViewAsType(source, R.id.relaEmoji, "field 'relaEmoji'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        EmojiBackgroundActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // After this, the check above rejects any later unbind() call.
        this.target = null;

        target.backEmoji = null;
        target.saveEmoji = null;
        target.mImgBackground = null;
        target.mImgPhoto = null;
        target.recyEmojibackground = null;
        target.relaEmoji = null;
    }
}
