/*
 * Connects StickerFragment's mRecycler field to the RecyclerView in its view and disconnects it in
 * unbind; both steps touch only that one field, and the target reference doubles as the marker of
 * a finished unbind.
 */
package com.galvono.photoeditor.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvono.photoeditor.R;

/**
 * Fills StickerFragment's one view field, its list, from the fragment's view. No listeners are
 * attached, so unbind only has the field to clear.
 */
public final class StickerFragment_ViewBinding implements Unbinder {
    public StickerFragment target;

    @UiThread
    public StickerFragment_ViewBinding(StickerFragment target, View source) {
        // Held so that unbind knows which fragment to clear; it is the binder's only field.
        this.target = target;

        // Required: an absent view or one that is not a RecyclerView throws IllegalStateException.
        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.mRecycler, "field 'mRecycler'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        StickerFragment target = this.target;
        // A second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecycler = null;
    }
}
