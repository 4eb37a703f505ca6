/*
 * Binds HomeActivity's eighteen views: a top-right ImageView, two CardViews, three LinearLayout
 * sections, five banner and apply ImageView pairs, a "more" LinearLayout and a VideoView. The
 * constructor looks each one up by id under source and stores it in the activity. unbind() nulls
 * every one of those fields in turn. No listeners are added here, so unbind() has no click
 * handling to undo on these views.
 */
package com.galvono.photoeditor.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvono.photoeditor.R;

public final class HomeActivity_ViewBinding implements Unbinder {
    public HomeActivity target;

    @UiThread
    public HomeActivity_ViewBinding(HomeActivity target, View source) {
        this.target = target;

        // Lookups run in the listed order, and the first missing or mistyped view throws, leaving
        // the activity with only the fields bound before it.
        target.mainRightbtn = Utils.findRequiredViewAsType(source, R.id.main_rightbtn, "field 'mainRightbtn'", ImageView.class);
        target.mViewSticker = Utils.findRequiredViewAsType(source, R.id.view_sticker, "field 'mViewSticker'", CardView.class);
        target.mViewPoster = Utils.findRequiredViewAsType(source, R.id.view_poster, "field 'mViewPoster'", CardView.class);
        target.mViewPip = Utils.findRequiredViewAsType(source, R.id.view_pip, "field 'mViewPip'", LinearLayout.class);
        target.mViewMixer = Utils.findRequiredViewAsType(source, R.id.view_mixer, "field 'mViewMixer'", LinearLayout.class);
        target.mViewEffects = Utils.findRequiredViewAsType(source, R.id.view_effects, "field 'mViewEffects'", LinearLayout.class);
        // Each feature has a banner image and an apply image bound as a pair, so adding a feature
        // means adding both lookups here and both nulls in unbind().
        target.bannerPip = Utils.findRequiredViewAsType(source, R.id.banner_pip, "field 'bannerPip'", ImageView.class);
        target.applyPip = Utils.findRequiredViewAsType(source, R.id.apply_pip, "field 'applyPip'", ImageView.class);
        target.bannerEffect = Utils.findRequiredViewAsType(source, R.id.banner_effect, "field 'bannerEffect'", ImageView.class);
        target.applyEffect = Utils.findRequiredViewAsType(source, R.id.apply_effect, "field 'applyEffect'", ImageView.class);
        target.bannerSkymixer = Utils.findRequiredViewAsType(source, R.id.banner_skymixer, "field 'bannerSkymixer'", ImageView.class);
        target.applySkymixer = Utils.findRequiredViewAsType(source, R.id.apply_skymixer, "field 'applySkymixer'", ImageView.class);
        target.bannerGlasssticker = Utils.findRequiredViewAsType(source, R.id.banner_glasssticker, "field 'bannerGlasssticker'", ImageView.class);
        target.applyGlasssticker = Utils.findRequiredViewAsType(source, R.id.apply_glasssticker, "field 'applyGlasssticker'", ImageView.class);
        target.bannerLoveposter = Utils.findRequiredViewAsType(source, R.id.banner_loveposter, "field 'bannerLoveposter'", ImageView.class);
        target.applyLoveposter = Utils.findRequiredViewAsType(source, R.id.apply_loveposter, "field 'applyLoveposter'", ImageView.class);
        target.linMore = Utils.findRequiredViewAsType(source, R.id.lin_more, "field 'linMore'", LinearLayout.class);
        // bannerVideo is typed as VideoView, so the cast fails if the layout places any other view
        // type under banner_video.
        target.bannerVideo = Utils.findRequiredViewAsType(source, R.id.banner_video, "field 'bannerVideo'", VideoView.class);
    }

    @Override
    public void unbind() {
        HomeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first turns a second unbind() into an IllegalStateException instead of a
        // silent repeat.
        this.target = null;

        target.mainRightbtn = null;
        target.mViewSticker = null;
        target.mViewPoster = null;
        target.mViewPip = null;
        target.mViewMixer = null;
        target.mViewEffects = null;
        target.bannerPip = null;
        target.applyPip = null;
        target.bannerEffect = null;
        target.applyEffect = null;
        target.bannerSkymixer = null;
        target.applySkymixer = null;
        target.bannerGlasssticker = null;
        target.applyGlasssticker = null;
        target.bannerLoveposter = null;
        target.applyLoveposter = null;
        target.linMore = null;
        target.bannerVideo = null;
    }
}
