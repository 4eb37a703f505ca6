package com.galvono.photoeditor.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvono.photoeditor.weight.LuoxuanView;

/**
 * Fills LuoxuanActivity's eight view fields from the given root. No listeners are attached, so
 * unbind clears fields only.
 */
public final class LuoxuanActivity_ViewBinding implements Unbinder {
    public LuoxuanActivity target;

    @UiThread
    public LuoxuanActivity_ViewBinding(LuoxuanActivity target, View source) {
        this.target = target;

        // A missing view or a view of the wrong class throws IllegalStateException. Fields
        // assigned before it remain set.
        target.luoxuanBackground = Utils.findRequiredViewAsType(source, 2131231057, "field 'luoxuanBackground'", ImageView.class);
        // dragBottom and dragTop must both be LuoxuanView instances.
        target.dragBottom = Utils.findRequiredViewAsType(source, 2131230957, "field 'dragBottom'", LuoxuanView.class);
        target.luoxuanMan = Utils.findRequiredViewAsType(source, 2131231058, "field 'luoxuanMan'", ImageView.class);
        target.dragTop = Utils.findRequiredViewAsType(source, 2131230958, "field 'dragTop'", LuoxuanView.class);
        target.backLuoxuan = Utils.findRequiredViewAsType(source, 2131230836, "field 'backLuoxuan'", ImageView.class);
        target.saveLuoxuan = Utils.findRequiredViewAsType(source, 2131231193, "field 'saveLuoxuan'", ImageView.class);
        target.recyLuoxuan = Utils.findRequiredViewAsType(source, 2131231174, "field 'recyLuoxuan'", RecyclerView.class);
        // The field name suggests a frame, but the view must be a RelativeLayout.
        target.framLuoxuan = Utils.findRequiredViewAsType(source, 2131231180, "field 'framLuoxuan'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        LuoxuanActivity target = this.target;
        // Unbinding twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.luoxuanBackground = null;
        target.dragBottom = null;
        target.luoxuanMan = null;
        target.dragTop = null;
        target.backLuoxuan = null;
        target.saveLuoxuan = null;
        target.recyLuoxuan = null;
        target.framLuoxuan = null;
    }
}
