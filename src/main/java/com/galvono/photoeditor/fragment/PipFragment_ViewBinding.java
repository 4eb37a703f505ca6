/*
 * Links PipFragment to the RecyclerView with id piplistRecycle in the fragment's view and breaks
 * that link in unbind; the target field is the binder's only state and is cleared before the view
 * field.
 */
package com.galvono.photoeditor.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvono.photoeditor.R;

/**
 * Fills PipFragment's one view field, its list, from the fragment's view. No listeners are
 * attached, so unbind only has the field to clear.
 */
public final class PipFragment_ViewBinding implements Unbinder {
    public PipFragment target;

    @UiThread
    public PipFragment_ViewBinding(PipFragment target, View source) {
        this.target = target;

        // Required: an absent view or one that is not a RecyclerView throws IllegalStateException.
        target.piplistRecycle = Utils.findRequiredViewAsType(source, R.id.piplistRecycle, "field 'piplistRecycle'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PipFragment target = this.target;
        // A second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the fragment must not use piplistRecycle until a new binder fills it again.
        target.piplistRecycle = null;
    }
}
