/*
 * Binds six ImageView fields of EffectsFragment straight from ids in its view, in Butter Knife's
 * Unbinder form, and nulls them again in unbind so the fragment stops referring to views that are
 * gone. The binder's only state is the target; clearing it at the start of unbind is how a
 * repeated call is caught.
 */
package com.galvono.photoeditor.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvono.photoeditor.R;

/**
 * Fills EffectsFragment's six view fields, the picture and the button of each of its three
 * effects, from the fragment's view. These are its click targets, but the fragment attaches its
 * own listener to them in onActivityCreated, so no listener is attached here and unbind only has
 * fields to clear.
 */
public final class EffectsFragment_ViewBinding implements Unbinder {
    public EffectsFragment target;

    @UiThread
    public EffectsFragment_ViewBinding(EffectsFragment target, View source) {
        this.target = target;

        // Every lookup is required. An absent view or one of another type throws
        // IllegalStateException naming the field, and fields bound before it stay set.
        target.imgBeishiEffect = Utils.findRequiredViewAsType(source, R.id.img_beishi_effect, "field 'imgBeishiEffect'", ImageView.class);
        target.imgLuoxuanEffect = Utils.findRequiredViewAsType(source, R.id.img_luoxuan_effect, "field 'imgLuoxuanEffect'", ImageView.class);
        target.imgEmojiEffect = Utils.findRequiredViewAsType(source, R.id.img_emoji_effect, "field 'imgEmojiEffect'", ImageView.class);
        // The three btn views are also cast to ImageView, so in the layout they must be ImageViews
        // or subclasses of it.
        target.btnBeishiEffect = Utils.findRequiredViewAsType(source, R.id.btn_beishi_effect, "field 'btnBeishiEffect'", ImageView.class);
        target.btnLuoxuanEffect = Utils.findRequiredViewAsType(source, R.id.btn_luoxuan_effect, "field 'btnLuoxuanEffect'", ImageView.class);
        target.btnEmojiEffect = Utils.findRequiredViewAsType(source, R.id.btn_emoji_effect, "field 'btnEmojiEffect'", ImageView.class);
    }

    @Override
    public void unbind() {
        EffectsFragment target = this.target;
        // A second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgBeishiEffect = null;
        target.imgLuoxuanEffect = null;
        target.imgEmojiEffect = null;
        target.btnBeishiEffect = null;
        target.btnLuoxuanEffect = null;
        target.btnEmojiEffect = null;
    }
}
