// Stand-in for the support library's android.support.v7.media.MediaRouteSelector: the control
// categories a route must offer to be shown or reported.
package android.support.v7.media;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Defines no equals, so unlike the support library's class, selectors with the same categories are
 * never equal.
 */
public final class MediaRouteSelector {
    private final List<String> mControlCategories;

    private MediaRouteSelector(List<String> controlCategories) {
        mControlCategories = Collections.unmodifiableList(new ArrayList<String>(controlCategories));
    }

    public List<String> getControlCategories() {
        return mControlCategories;
    }


    public static final class Builder {
        private final List<String> mControlCategories = new ArrayList<String>();

        public Builder addControlCategory(String category) {
            if (category == null) {
                throw new IllegalArgumentException("category must not be null");
            }
            if (!mControlCategories.contains(category)) {
                mControlCategories.add(category);
            }
            return this;
        }

        public MediaRouteSelector build() {
            return new MediaRouteSelector(mControlCategories);
        }
    }
}
