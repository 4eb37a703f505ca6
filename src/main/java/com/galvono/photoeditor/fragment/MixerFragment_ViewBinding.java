/*
 * Binds MixerFragment's RecyclerView field from its view when constructed and nulls it in unbind;
 * the binder keeps the fragment as its only state and drops it first when unbinding.
 */
package com.galvono.photoeditor.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvono.photoeditor.R;

/**
 * Fills MixerFragment's one view field, its list, from the fragment's view. No listeners are
 * attached, so unbind only has the field to clear.
 */
public final class MixerFragment_ViewBinding implements Unbinder {
    public MixerFragment target;

    @UiThread
    public MixerFragment_ViewBinding(MixerFragment target, View source) {
        this.target = target;

        // Required: an absent view or one that is not a RecyclerView throws IllegalStateException.
        target.recyMixer = Utils.findRequiredViewAsType(source, R.id.recyMixer, "field 'recyMixer'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        MixerFragment target = this.target;
        // A second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the field lets the old RecyclerView be collected once the fragment's view is
        // destroyed, even while the fragment object itself lives on.
        target.recyMixer = null;
    }
}
