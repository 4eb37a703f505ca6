package com.galvono.photoeditor.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvono.photoeditor.weight.TouchImageView;

/**
 * Fills BeishiActivity's seven view fields from the given root. No listeners are attached, so
 * unbind only has fields to clear.
 */
public final class BeishiActivity_ViewBinding implements Unbinder {
    public BeishiActivity target;

    @UiThread
    public BeishiActivity_ViewBinding(BeishiActivity target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException if the view is absent or not of the stated
        // type. Fields bound before the failure keep their values.
        target.mBackground = Utils.findRequiredViewAsType(source, 2131230854, "field 'mBackground'", ImageView.class);
        // The view must be a TouchImageView or a subclass of it.
        target.mDrag = Utils.findRequiredViewAsType(source, 2131230855, "field 'mDrag'", TouchImageView.class);
        target.mMan = Utils.findRequiredViewAsType(source, 2131230856, "field 'mMan'", ImageView.class);
        target.backBeishi = Utils.findRequiredViewAsType(source, 2131230834, "field 'backBeishi'", ImageView.class);
        target.saveBeishi = Utils.findRequiredViewAsType(source, 2131231191, "field 'saveBeishi'", ImageView.class);
        target.recyBeishi = Utils.findRequiredViewAsType(source, 2131231172, "field 'recyBeishi'", RecyclerView.class);
        target.relaBeishi = Utils.findRequiredViewAsType(source, 2131231178, "field 'relaBeishi'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        BeishiActivity target = this.target;
        // Calling unbind twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBackground = null;
        target.mDrag = null;
        target.mMan = null;
        target.backBeishi = null;
        target.saveBeishi = null;
        target.recyBeishi = null;
        target.relaBeishi = null;
    }
}
