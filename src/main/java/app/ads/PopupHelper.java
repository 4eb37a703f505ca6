/*
 * Shows a given view inside a 1x1 popup window placed just off the top-left corner of an
 * activity's window, and dismisses it later. The popup and its context are kept in fields so
 * dismissPopup can find them. All of this runs only inside the platform range checked by
 * PlatformChecks.
 */
package app.ads;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;

@TargetApi(19)
public final class PopupHelper {

    @Nullable
    public PopupWindow mPopupWindow;

    @Nullable
    public Context mPopupWindowContext;

    public PopupHelper() {
    }

    /**
     * Nothing is shown unless the context is an activity that has a decor view and is not
     * destroyed. On any failure, including an exception from showAtLocation, both fields end up
     * null. Outside the version range, the fields are left unchanged.
     */
    public final void showHiddenPopup(Context context, View view) {
        Window window;
        if (util.PlatformChecks.isAtLeastMinimum() && !util.PlatformChecks.isAtLeastMaximum()) {
            PopupWindow popupWindow = null;
            if (context instanceof Activity) {
                window = ((Activity) context).getWindow();
            } else {
                window = null;
            }
            // The cast is reached only when window is non-null, which requires the context to be
            // an activity.
            if (window != null && window.getDecorView() != null && !((Activity) context).isDestroyed()) {
                FrameLayout frameLayout = new FrameLayout(context);
                frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                frameLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The window is not focusable. Clipping is turned off so that it can sit at -1,-1,
                // beyond the edge of the decor view.
                PopupWindow shownWindow = new PopupWindow(frameLayout, 1, 1, false);
                shownWindow.setOutsideTouchable(true);
                shownWindow.setClippingEnabled(false);
                AdLog.debug("Displaying the 1x1 popup off the screen.");
                try {
                    shownWindow.showAtLocation(window.getDecorView(), Gravity.NO_GRAVITY, -1, -1);
                    popupWindow = shownWindow;
                } catch (Exception unused) {
                }
            }
            this.mPopupWindow = popupWindow;
            if (popupWindow == null) {
                // The context is kept only when the popup was shown, so dismissPopup treats a null
                // context as nothing to dismiss.
                context = null;
            }
            this.mPopupWindowContext = context;
        }
    }

    /**
     * If the activity has been destroyed, the popup is not dismissed, but both fields are still
     * cleared, so a second call does nothing.
     */
    public final void dismissPopup() {
        Context context = this.mPopupWindowContext;
        if (context != null && this.mPopupWindow != null) {
            if (!(context instanceof Activity) || !((Activity) context).isDestroyed()) {
                if (this.mPopupWindow.isShowing()) {
                    this.mPopupWindow.dismiss();
                }
            }
            this.mPopupWindowContext = null;
            this.mPopupWindow = null;
        }
    }
}
