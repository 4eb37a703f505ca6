/*
 * Binds MaterialActivity's title TextView, TabLayout, ViewPager, back image and privacy image from
 * source by id, and clears them in unbind(). Each lookup throws if its id is absent or holds
 * another view type, and unbind() throws if the bindings were already released.
 */
package com.galvono.photoeditor.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvono.photoeditor.R;

import com.google.android.material.tabs.TabLayout;

public final class MaterialActivity_ViewBinding implements Unbinder {
    public MaterialActivity target;

    @UiThread
    public MaterialActivity_ViewBinding(MaterialActivity target, View source) {
        this.target = target;

        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        // The TabLayout and ViewPager are only stored here and are not linked to each other by
        // this class.
        target.mTablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTablayout'", TabLayout.class);
        target.mViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewpager'", ViewPager.class);
        target.mBackImg = Utils.findRequiredViewAsType(source, R.id.back_material, "field 'mBackImg'", ImageView.class);
        target.imgPrivacy = Utils.findRequiredViewAsType(source, R.id.img_privacy, "field 'imgPrivacy'", ImageView.class);
    }

    @Override
    public void unbind() {
        MaterialActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitle = null;
        target.mTablayout = null;
        target.mViewpager = null;
        target.mBackImg = null;
        target.imgPrivacy = null;
    }
}
