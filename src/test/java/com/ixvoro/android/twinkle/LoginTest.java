package com.ixvoro.android.twinkle;

import android.content.Intent;

import com.ixvoro.android.twinkle.base.util.SessionManager;
import com.ixvoro.android.twinkle.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class LoginTest {

    @Before
    public void resetServer() throws Exception {
        AppTestRunner.SERVER.reset();
    }

    @Test
    public void goodLoginOpensMainWithTheSiteStored() {
        Intent next = Screens.login("邻里驿站", "station01", "Pass1234");

        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("LL0001", SessionManager.getInstance().getSiteInfo().serviceSiteCode);
        assertTrue(SessionManager.getInstance().isLoggedIn());
    }
}
