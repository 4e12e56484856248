/*
 * Tests that a purchase the store reports as paid, but with a signature the app's key does not
 * verify, leaves the app locked. Reflection swaps InAppBillingService's static sInstance for a
 * service that answers each purchase with a paid result for the requested sku and an unverifiable
 * signature. The test taps upgrade then buy and expects the app locked, the PurchaseFragment still
 * on screen and no Purchase event. The finally block puts the saved instance back so later tests
 * get the original service.
 */
package com.eltelor.catchphrase.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;

import com.android.vending.billing.InAppBillingService;
import com.eltelor.catchphrase.app.fragments.ui.PurchaseFragment;
import com.eltelor.catchphrase.app.utils.AppPrefs;
import com.localytics.android.Localytics;

import java.lang.reflect.Field;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A purchase unlocks only when its signature verifies with the app's key. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseSignatureTest {

    @Test
    public void purchaseWithABadSignatureLeavesTheAppLocked() throws Exception {
        // The key itself is usable, so it is the signature that fails below.
        KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(
                Base64.decode(Constants.PUBLIC_LICENSE_KEY, Base64.DEFAULT)));
        // sInstance is a static field, so get and set take null as the object.
        Field instance = InAppBillingService.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        Object store = instance.get(null);
        // A store that answers "paid" for the right sku, signed by someone else.
        instance.set(null, new InAppBillingService() {
            @Override
            public void purchase(Activity activity, String sku, PurchaseListener listener) {
                // productId matches the sku and purchaseState is 0, so only the signature is left
                // to fail.
                listener.onPurchaseFinished(new Purchase(sku,
                        "{\"productId\":\"" + sku + "\",\"purchaseState\":0}", "c2lnbmVkIGJ5IHNvbWVvbmUgZWxzZQ=="));
            }
        });
        try {
            Screen screen = Screen.launch();
            screen.tap(R.id.upgrade_button);
            // Counted after the upgrade tap, so only the events from the buy tap are checked.
            int events = Localytics.getTaggedEvents().size();
            screen.tap(R.id.buy_button);
            assertFalse(AppPrefs.INSTANCE.isUnlocked());
            assertTrue(screen.current() instanceof PurchaseFragment);
            for (Localytics.Event event : Localytics.getTaggedEvents().subList(events, Localytics.getTaggedEvents().size())) {
                assertNotEquals("Purchase", event.name);
            }
        } finally {
            // Runs even when an assertion fails, so the swapped service never leaks into other
            // tests.
            instance.set(null, store);
        }
    }
}
