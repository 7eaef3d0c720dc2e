/*
 * Tests app startup under Robolectric. Each test starts from the package's launcher intent, waits
 * up to 15 s for the next screen and checks that it is the login screen with the providers held in
 * the server's store. The second test detaches the store while the first screen loads, so that
 * load fails. It then checks that the skip countdown still shows and that the login screen fetches
 * the providers itself.
 */
package com.ixvoro.android.twinkle;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.ixvoro.android.twinkle.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherCountsDownToLoginListingTheServersProviders() {
        // The launcher intent takes the same entry path a user's start would.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Screens.launch(launch);

        // 15000 ms leaves room for the countdown before the screen changes.
        Activity login = Screens.next(15000);

        assertTrue(String.valueOf(login), login instanceof LoginActivity);
        Spinner providers = login.findViewById(R.id.spProvider);
        // The two seeded providers, then the hint the adapter keeps last and hides.
        assertEquals(2, providers.getAdapter().getCount());
        assertEquals("邻里驿站", providers.getAdapter().getItem(0));
        assertEquals("社区快递超市", providers.getAdapter().getItem(1));
    }

    @Test
    public void providersFailingToLoadStillCountDownToLoginWhichLoadsThem() {
        Store store = AppTestRunner.SERVER.store;
        // Detaching the store during the first screen's load is what makes the provider request
        // fail in this test.
        AppTestRunner.SERVER.store = null;
        Activity splash = Screens.launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        View skip = splash.findViewById(R.id.tvSkip);
        boolean counting = Screens.waitFor(() -> skip.getVisibility() == View.VISIBLE, 15000);
        // The store is put back before the assertion, so a failure here cannot leave later tests
        // without it.
        AppTestRunner.SERVER.store = store;
        assertTrue(counting);

        Activity login = Screens.next(15000);
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
        Spinner providers = login.findViewById(R.id.spProvider);
        // The adapter may be set only after the login screen's own request returns, so the test
        // waits before counting its items.
        Screens.waitFor(() -> providers.getAdapter() != null, 10000);
        assertEquals(2, providers.getAdapter().getCount());
    }
}
