/*
 * An ad loader that adds nothing to its base class. The one-argument constructor passes a null ad
 * view.
 */
package app.ads;

import androidx.annotation.Nullable;

public final class ContextualAdLoader extends AdLoaderBase {
    public ContextualAdLoader(LoaderParams params) {
        this(params, null);
    }

    public ContextualAdLoader(LoaderParams params, @Nullable AdView adView) {
        super(params, adView);
    }
}
