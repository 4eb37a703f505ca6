/*
 * Binds the seven views of the Beishi screen, including a TouchImageView drag layer, into
 * BeishiActivity's fields by id, and clears those fields again in unbind(). No click listeners are
 * attached here, so unbind() only nulls fields; it throws if the bindings were already cleared.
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
import com.galvono.photoeditor.weight.TouchImageView;

public final class BeishiActivity_ViewBinding implements Unbinder {
    public BeishiActivity target;

    @UiThread
    public BeishiActivity_ViewBinding(BeishiActivity target, View source) {
        this.target = target;

        // Every lookup throws if its id is absent from source or the found view is not of the
        // requested class; the quoted text names the field in that error.
        target.mBackground = Utils.findRequiredViewAsType(source, R.id.mBackground, "field 'mBackground'", ImageView.class);
        target.mDrag = Utils.findRequiredViewAsType(source, R.id.mDrag, "field 'mDrag'", TouchImageView.class);
        target.mMan = Utils.findRequiredViewAsType(source, R.id.mMan, "field 'mMan'", ImageView.class);
        target.backBeishi = Utils.findRequiredViewAsType(source, R.id.back_beishi, "field 'backBeishi'", ImageView.class);
        target.saveBeishi = Utils.findRequiredViewAsType(source, R.id.save_beishi, "field 'saveBeishi'", ImageView.class);
        target.recyBeishi = Utils.findRequiredViewAsType(source, R.id.recy_beishi, "field 'recyBeishi'", RecyclerView.class);
        target.relaBeishi = Utils.findRequiredViewAsType(source, R.id.rela_beishi, "field 'relaBeishi'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        BeishiActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first is what makes a repeated unbind() fail with the exception above.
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
