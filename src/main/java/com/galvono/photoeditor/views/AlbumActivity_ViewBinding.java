/*
 * Looks up the album screen's views inside the given root view and stores them in AlbumActivity's
 * fields. It also wires the back and make buttons to the activity's onViewClicked. The constructor
 * runs on the UI thread, and the activity can only use these fields after it finishes. unbind()
 * later clears the fields and detaches both click listeners, and may be called only once.
 */
package com.galvono.photoeditor.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.photoeditor.R;

public final class AlbumActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled here; unbind() sets this to null to mark the bindings as
     * released.
     */
    public AlbumActivity target;

    // Views holding click listeners, released again in unbind()
    public View backAlbumView;

    public View tvTomakeView;

    @UiThread
    public AlbumActivity_ViewBinding(final AlbumActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws an IllegalStateException naming the field if the id is missing from
        // source or the view has another type, so a layout mismatch fails at bind time rather than
        // later.
        target.recyAlbum = Utils.findRequiredViewAsType(source, R.id.recy_album, "field 'recyAlbum'", RecyclerView.class);
        // The raw view is fetched first and cast separately because the uncast view is kept, so
        // the click listener can be attached now and removed in unbind().
        view = Utils.findRequiredView(source, R.id.back_album, "field 'backAlbum' and method 'onViewClicked'");
        target.backAlbum = Utils.castView(view, R.id.back_album, "field 'backAlbum'", ImageView.class);
        backAlbumView = view;
        // The debouncing listener drops clicks that arrive while an earlier one is still being
        // dispatched. Both buttons route to the same onViewClicked, which receives the clicked
        // view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_tomake, "field 'tvTomake' and method 'onViewClicked'");
        target.tvTomake = Utils.castView(view, R.id.tv_tomake, "field 'tvTomake'", TextView.class);
        tvTomakeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.linAlbum = Utils.findRequiredViewAsType(source, R.id.lin_album, "field 'linAlbum'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        AlbumActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before anything else makes a second unbind() hit the check above.
        this.target = null;

        target.recyAlbum = null;
        target.backAlbum = null;
        target.tvTomake = null;
        target.linAlbum = null;

        // The anonymous listeners capture the activity, so removing them stops these views from
        // holding on to it.
        backAlbumView.setOnClickListener(null);
        backAlbumView = null;
        tvTomakeView.setOnClickListener(null);
        tvTomakeView = null;
    }
}
