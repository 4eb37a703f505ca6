/*
 * Attaches LuoxuanActivity to its layout: a background image, a man image, two LuoxuanView drag
 * layers, back and save buttons, a RecyclerView and a RelativeLayout container. The constructor
 * fills the eight fields from source by id. unbind() nulls them and refuses a second call.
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
import com.galvono.photoeditor.weight.LuoxuanView;

public final class LuoxuanActivity_ViewBinding implements Unbinder {
    public LuoxuanActivity target;

    @UiThread
    public LuoxuanActivity_ViewBinding(LuoxuanActivity target, View source) {
        this.target = target;

        target.luoxuanBackground = Utils.findRequiredViewAsType(source, R.id.luoxuan_background, "field 'luoxuanBackground'", ImageView.class);
        // dragBottom and dragTop both use the LuoxuanView class; the type check fails if either id
        // points at another view type.
        target.dragBottom = Utils.findRequiredViewAsType(source, R.id.drag_bottom, "field 'dragBottom'", LuoxuanView.class);
        target.luoxuanMan = Utils.findRequiredViewAsType(source, R.id.luoxuan_man, "field 'luoxuanMan'", ImageView.class);
        target.dragTop = Utils.findRequiredViewAsType(source, R.id.drag_top, "field 'dragTop'", LuoxuanView.class);
        // Ids and field names diverge here: backLuoxuan comes from iv_back, and framLuoxuan comes
        // from rela_luoxuan with the type RelativeLayout.
        target.backLuoxuan = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'backLuoxuan'", ImageView.class);
        target.saveLuoxuan = Utils.findRequiredViewAsType(source, R.id.save_luoxuan, "field 'saveLuoxuan'", ImageView.class);
        target.recyLuoxuan = Utils.findRequiredViewAsType(source, R.id.recy_luoxuan, "field 'recyLuoxuan'", RecyclerView.class);
        target.framLuoxuan = Utils.findRequiredViewAsType(source, R.id.rela_luoxuan, "field 'framLuoxuan'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        LuoxuanActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Target is cleared before the fields so the guard above catches a repeated call.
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
