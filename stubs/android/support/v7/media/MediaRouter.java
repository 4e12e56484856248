// Stand-in for the support library's android.support.v7.media.MediaRouter: one router per
// application, with the phone's default route and a route for each stand-in Cast device
// (StandInCastDevice) found while a callback is registered. Events go to callbacks whose selector
// the route matches; discovery started by addCallback reports on the main looper, the rest at once.
package android.support.v7.media;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.StandInCastDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MediaRouter {
    public static final int CALLBACK_FLAG_PERFORM_ACTIVE_SCAN = 1;

    private static final String CATEGORY_LIVE_AUDIO = "android.media.intent.category.LIVE_AUDIO";

    private static MediaRouter sInstance;

    private final Context mAppContext;
    private final RouteInfo mDefaultRoute;
    private final List<RouteInfo> mRoutes = new ArrayList<RouteInfo>();
    private final List<CallbackRecord> mCallbacks = new ArrayList<CallbackRecord>();
    private RouteInfo mSelectedRoute;

    private MediaRouter(Context appContext) {
        mAppContext = appContext;
        mDefaultRoute = new RouteInfo(this, "DEFAULT_ROUTE", "Phone", CATEGORY_LIVE_AUDIO, null);
        mRoutes.add(mDefaultRoute);
        mSelectedRoute = mDefaultRoute;
    }

    /** A new application (a new process, or a new test) gets a new router. */
    public static MediaRouter getInstance(Context context) {
        // This stub does not check that it runs on the main thread, which the support library's
        // getInstance enforces with IllegalStateException.
        Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mAppContext != appContext) {
            final MediaRouter router = new MediaRouter(appContext);
            sInstance = router;
            StandInCastDevice.setOnDevicesChangedListener(new Runnable() {
                @Override
                public void run() {
                    router.discover();
                }
            });
        }
        return sInstance;
    }

    /**
     * flags are ignored and discovery always runs. A null selector is not rejected here but fails
     * later in wants, whereas the support library's addCallback throws IllegalArgumentException
     * for it.
     */
    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        CallbackRecord record = findRecord(callback);
        if (record == null) {
            record = new CallbackRecord(callback);
            mCallbacks.add(record);
        }
        record.mSelector = selector;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                discover();
            }
        });
    }

    public void removeCallback(Callback callback) {
        mCallbacks.remove(findRecord(callback));
    }

    public List<RouteInfo> getRoutes() {
        return Collections.unmodifiableList(new ArrayList<RouteInfo>(mRoutes));
    }

    public RouteInfo getDefaultRoute() {
        return mDefaultRoute;
    }

    public RouteInfo getSelectedRoute() {
        return mSelectedRoute;
    }

    /** Selecting the default route unselects a Cast route (disconnects). */
    public void selectRoute(RouteInfo route) {
        // An unknown route throws here, where the support library logs a warning and ignores the
        // request; a null route throws in both.
        if (route == null || !mRoutes.contains(route)) {
            throw new IllegalArgumentException("Unknown route: " + route);
        }
        if (route == mSelectedRoute) {
            return;
        }
        RouteInfo old = mSelectedRoute;
        mSelectedRoute = route;
        for (CallbackRecord record : new ArrayList<CallbackRecord>(mCallbacks)) {
            if (record.wants(old)) {
                record.mCallback.onRouteUnselected(this, old);
            }
        }
        for (CallbackRecord record : new ArrayList<CallbackRecord>(mCallbacks)) {
            if (record.wants(route)) {
                record.mCallback.onRouteSelected(this, route);
            }
        }
    }

    /** Brings the routes in line with the stand-in devices: gone ones always, new ones while discovering. */
    private void discover() {
        if (sInstance != this) {
            return;
        }
        List<StandInCastDevice> devices = StandInCastDevice.getAll();
        for (RouteInfo route : new ArrayList<RouteInfo>(mRoutes)) {
            if (route.mDevice != null && !devices.contains(route.mDevice)) {
                if (route == mSelectedRoute) {
                    selectRoute(mDefaultRoute);
                }
                mRoutes.remove(route);
                for (CallbackRecord record : new ArrayList<CallbackRecord>(mCallbacks)) {
                    if (record.wants(route)) {
                        record.mCallback.onRouteRemoved(this, route);
                    }
                }
            }
        }
        if (mCallbacks.isEmpty()) {
            return;
        }
        for (StandInCastDevice device : devices) {
            if (findRoute(device) == null) {
                RouteInfo route = new RouteInfo(this, "cast:" + device.getCastDevice().getDeviceId(),
                        device.getName(), CastMediaControlIntent.CATEGORY_CAST, device);
                mRoutes.add(route);
                for (CallbackRecord record : new ArrayList<CallbackRecord>(mCallbacks)) {
                    if (record.wants(route)) {
                        record.mCallback.onRouteAdded(this, route);
                    }
                }
            }
        }
    }

    private RouteInfo findRoute(StandInCastDevice device) {
        for (RouteInfo route : mRoutes) {
            if (route.mDevice == device) {
                return route;
            }
        }
        return null;
    }

    private CallbackRecord findRecord(Callback callback) {
        for (CallbackRecord record : mCallbacks) {
            if (record.mCallback == callback) {
                return record;
            }
        }
        return null;
    }

    public static class RouteInfo {
        private final MediaRouter mRouter;
        private final String mId;
        private final String mName;
        private final String mCategory;
        private final Bundle mExtras = new Bundle();
        final StandInCastDevice mDevice;

        RouteInfo(MediaRouter router, String id, String name, String category, StandInCastDevice device) {
            mRouter = router;
            mId = id;
            mName = name;
            mCategory = category;
            mDevice = device;
            if (device != null) {
                device.getCastDevice().putInBundle(mExtras);
            }
        }

        public String getId() {
            return mId;
        }

        public String getName() {
            return mName;
        }

        public Bundle getExtras() {
            return mExtras;
        }

        public boolean isDefault() {
            return this == mRouter.mDefaultRoute;
        }

        /** A selector category matches the route's category or one under it ("category/app"). */
        public boolean matchesSelector(MediaRouteSelector selector) {
            for (String category : selector.getControlCategories()) {
                if (category.equals(mCategory) || category.startsWith(mCategory + "/")) {
                    return true;
                }
            }
            return false;
        }

        public int getVolumeMax() {
            return mDevice != null ? 100 : 0;
        }

        public int getVolume() {
            return mDevice != null ? (int) Math.round(mDevice.getVolume() * 100) : 0;
        }

        /** Sets the Cast device's volume (0..getVolumeMax()). */
        public void requestSetVolume(int volume) {
            if (mDevice != null) {
                mDevice.setVolume(volume / 100.0);
            }
        }
    }

    public abstract static class Callback {
        public void onRouteAdded(MediaRouter router, RouteInfo route) {
        }

        public void onRouteRemoved(MediaRouter router, RouteInfo route) {
        }

        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route) {
        }
    }

    private static final class CallbackRecord {
        final Callback mCallback;
        MediaRouteSelector mSelector;

        CallbackRecord(Callback callback) {
            mCallback = callback;
        }

        boolean wants(RouteInfo route) {
            return route.matchesSelector(mSelector);
        }
    }
}
