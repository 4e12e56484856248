// Stand-in for the support library's android.support.v7.app.MediaRouteDialogFactory: makes the
// controller dialog fragment that MediaRouteButton shows while a route is selected.
package android.support.v7.app;

public class MediaRouteDialogFactory {
    private static final MediaRouteDialogFactory sDefault = new MediaRouteDialogFactory();

    public static MediaRouteDialogFactory getDefault() {
        return sDefault;
    }

    public MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
        return new MediaRouteControllerDialogFragment();
    }
}
