/*
 * Presents one ad through the AdResponse interface by routing each call to one of two
 * collaborators. Content getters such as headline, body, price, store, images, logo, icon and
 * extras read from the data source. Impression, click, touch, lifecycle and listener calls go to
 * the interaction handler. The class adds only two rules of its own: a flag gate on video events,
 * and exposing images only when media content is also present. The ad unit id is held here, may be
 * null, and is returned without any remote call.
 */
package app.ads;

import android.os.Bundle;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

public final class AdResponseWrapper extends AdResponse {

    @Nullable
    public final String adUnitId;
    public final InteractionHandler interactionHandler;
    public final DataSource dataSource;

    public AdResponseWrapper(@Nullable String adUnitId, InteractionHandler interactionHandler, DataSource dataSource) {
        this.adUnitId = adUnitId;
        this.interactionHandler = interactionHandler;
        this.dataSource = dataSource;
    }

    @Override
    public final String getBody() throws RemoteException {
        return this.dataSource.getBody();
    }

    @Override
    public final VideoSummary getVideoSummary() throws RemoteException {
        // The video summary is read through the interaction handler's media source, not from the
        // data source.
        return this.interactionHandler.getMediaSource().getVideoSummary();
    }

    @Override
    public final String getAdvertiser() throws RemoteException {
        return this.dataSource.getAdvertiser();
    }

    @Override
    public final double getStarRating() throws RemoteException {
        return this.dataSource.getStarRating();
    }

    @Override
    public final PublisherLogo getPublisherLogo() throws RemoteException {
        return this.dataSource.getPublisherLogo();
    }

    @Override
    public final String getStore() throws RemoteException {
        return this.dataSource.getStore();
    }

    @Override
    public final String getPrice() throws RemoteException {
        return this.dataSource.getPrice();
    }

    @Override
    public final VideoEvents getVideoEvents() throws RemoteException {
        // The flag is read on every call. While it is false this returns null without touching the
        // handler, and a flag change takes effect on the next call.
        Flag<Boolean> videoEventsFlag = Flags.VIDEO_EVENTS_ENABLED;
        if (!FlagRegistry.getInstance().read(videoEventsFlag).booleanValue()) {
            return null;
        }
        return this.interactionHandler.getVideoEvents();
    }

    @Override
    public final String getAdUnitId() {
        return this.adUnitId;
    }

    @Override
    public final void recordImpression(Bundle bundle) throws RemoteException {
        // The impression, click and touch bundles are passed to the handler unchanged.
        this.interactionHandler.recordImpression(bundle);
    }

    @Override
    public final void reportClick(Bundle bundle) throws RemoteException {
        this.interactionHandler.reportClick(bundle);
    }

    @Override
    public final boolean handleTouch(Bundle bundle) throws RemoteException {
        return this.interactionHandler.handleTouch(bundle);
    }

    @Override
    public final void pause() {
        this.interactionHandler.pause();
    }

    @Override
    public final void resume() {
        this.interactionHandler.resume();
    }

    @Override
    public final void destroy() throws RemoteException {
        this.interactionHandler.destroy();
    }

    @Override
    public final AdChoicesContent getAdChoicesContent() throws RemoteException {
        return this.dataSource.getAdChoicesContent();
    }

    @Override
    public final String getHeadline() throws RemoteException {
        return this.dataSource.getHeadline();
    }

    @Override
    public final String getCallToAction() throws RemoteException {
        return this.dataSource.getCallToAction();
    }

    @Override
    public final boolean isReady() {
        return this.interactionHandler.isReady();
    }

    @Override
    public final boolean hasMediaContent() throws RemoteException {
        // Both conditions must hold: a non-empty image list and non-null media content. Example:
        // two images with no media content gives false.
        return !this.dataSource.getImages().isEmpty() && this.dataSource.getMediaContent() != null;
    }

    @Override
    public final List<?> getImages() throws RemoteException {
        // Goes through hasMediaContent first. With one image but null media content, the result is
        // an empty immutable list rather than that image.
        return !hasMediaContent() ? Collections.emptyList() : this.dataSource.getImages();
    }

    @Override
    public final LogoImage getLogo() throws RemoteException {
        return this.dataSource.getLogo();
    }

    @Override
    public final List<?> getMeasurementUrls() throws RemoteException {
        return this.dataSource.getMeasurementUrls();
    }

    @Override
    public final Bundle getExtras() throws RemoteException {
        return this.dataSource.getExtras();
    }

    /**
     * release and destroy are separate handler calls, and each is forwarded as is.
     */
    @Override
    public final void release() throws RemoteException {
        this.interactionHandler.release();
    }

    @Override
    public final wrapper.ObjectHandle getIcon() throws RemoteException {
        return this.dataSource.getIcon();
    }

    @Override
    public final void setEventListener(@Nullable EventListener listener) throws RemoteException {
        this.interactionHandler.setEventListener(listener);
    }

    @Override
    public final void setMuteListener(MuteListener listener) throws RemoteException {
        this.interactionHandler.setMuteListener(listener);
    }

    @Override
    public final void setInAppListener(InAppListener listener) throws RemoteException {
        this.interactionHandler.setInAppListener(listener);
    }

    @Override
    public final void setAdClickListener(AdClickListener listener) throws RemoteException {
        this.interactionHandler.setAdClickListener(listener);
    }

    @Override
    public final wrapper.ObjectHandle wrapInterface() throws RemoteException {
        // Wraps the interaction handler, not this wrapper, into the returned object handle.
        return wrapper.ObjectHandles.wrap(this.interactionHandler);
    }
}
