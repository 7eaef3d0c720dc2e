/*
 * Checks MainActivity's bottom tabs and its back key. tap searches the window's view tree for a
 * label and clicks the nearest clickable view that holds it, and shownTab returns the tag of the
 * only fragment that is not hidden. The test cycles through all four tabs, ending back on Home,
 * then presses back twice.
 */
package com.ixvoro.android.twinkle.ui.main;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvoro.android.twinkle.AppTestRunner;
import com.ixvoro.android.twinkle.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class MainActivityTest {

    @Before
    public void resetServer() throws Exception {
        AppTestRunner.SERVER.reset();
    }

    /** Taps the clickable view that holds the given text (a tab, a button). */
    static boolean tap(View view, String text) {
        // A label is often a plain TextView inside a clickable tab item, so the search climbs
        // parents until it reaches a clickable view.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            while (!view.isClickable()) {
                view = (View) view.getParent();
            }
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth-first, and the first match wins, so when two views hold the same text only
                // the earlier one is tapped.
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The tag (fragment class) of the one tab fragment on show. */
    private static String shownTab(MainActivity main) {
        String shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                // Fails as soon as a second fragment is visible.
                assertEquals("one tab on show", null, shown);
                shown = f.getTag();
            }
        }
        return shown;
    }

    @Test
    public void tabsSwitchTheirFragmentsAndASecondBackLeaves() {
        MainActivity main = (MainActivity) Screens.launch(Screens.login("邻里驿站", "station01", "Pass1234"));
        View root = main.getWindow().getDecorView();
        assertEquals("HomeFragment", shownTab(main));
        // Pairs each tab label with the fragment tag it should show; the last entry returns to
        // Home, so back is pressed from Home.
        String[][] tabs = {{"快件管理", "GoodsManageFragment"}, {"业务统计", "StatisticsFragment"}, {"我的", "MyFragment"}, {"首页", "HomeFragment"}};
        for (String[] tab : tabs) {
            assertTrue(tab[0], tap(root, tab[0]));
            // Waits first, then asserts, so that a failure reports the expected tag.
            Screens.waitFor(() -> tab[1].equals(shownTab(main)), 3000);
            assertEquals(tab[1], shownTab(main));
        }
        // Still four fragments after every tab was visited: switching hides fragments instead of
        // removing them, and it creates no duplicates.
        assertEquals(4, main.getSupportFragmentManager().getFragments().size());

        // The first back press only shows the exit hint and keeps the activity; the second one
        // finishes it.
        main.onBackPressed();
        assertEquals("再点击一次退出应用~~", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
