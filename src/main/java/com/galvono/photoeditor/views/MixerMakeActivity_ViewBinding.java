/*
 * Binds MixerMakeActivity's back and save buttons, a SupeCreativeWorkshopView, an image, a
 * RelativeLayout, a RecyclerView and a LinearLayout container into the activity, and clears them
 * again in unbind(). Binding runs on the UI thread and must come before the activity reads these
 * fields; unbind() may run only once.
 */
package com.galvono.photoeditor.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvono.photoeditor.R;
import com.galvono.photoeditor.weight.SupeCreativeWorkshopView;

public final class MixerMakeActivity_ViewBinding implements Unbinder {
    public MixerMakeActivity target;

    @UiThread
    public MixerMakeActivity_ViewBinding(MixerMakeActivity target, View source) {
        this.target = target;

        target.backMixer = Utils.findRequiredViewAsType(source, R.id.back_mixer, "field 'backMixer'", ImageView.class);
        target.saveMixer = Utils.findRequiredViewAsType(source, R.id.save_mixer, "field 'saveMixer'", ImageView.class);
        // Throws if creative_workshop_view is not a SupeCreativeWorkshopView, naming
        // creativeWorkshop_view in the message.
        target.creativeWorkshop_view = Utils.findRequiredViewAsType(source, R.id.creative_workshop_view, "field 'creativeWorkshop_view'", SupeCreativeWorkshopView.class);
        target.creativeWorkshop_img = Utils.findRequiredViewAsType(source, R.id.creative_workshop_img, "field 'creativeWorkshop_img'", ImageView.class);
        target.creativeWorkshop_scale = Utils.findRequiredViewAsType(source, R.id.creative_workshop_scale, "field 'creativeWorkshop_scale'", RelativeLayout.class);
        target.cw_recy = Utils.findRequiredViewAsType(source, R.id.cw_recy, "field 'cw_recy'", RecyclerView.class);
        // linMixer is read from the id view_mixer, the same id name HomeActivity binds as
        // mViewMixer; each lookup only searches the source passed in.
        target.linMixer = Utils.findRequiredViewAsType(source, R.id.view_mixer, "field 'linMixer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        MixerMakeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any repeat unbind() fail the null check.
        this.target = null;

        target.backMixer = null;
        target.saveMixer = null;
        target.creativeWorkshop_view = null;
        target.creativeWorkshop_img = null;
        target.creativeWorkshop_scale = null;
        target.cw_recy = null;
        target.linMixer = null;
    }
}
