/*
 * Starts the app from its launcher through AppHost and checks that it reaches MainActivity with
 * HomeFragment in front and an account the server issued. Each test gets a new AppHost in setUp,
 * which tearDown stops. WalletTest reuses shownFragment to find the visible tab.
 */
package com.zaltefen.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaltefen.common.utils.AppPrefs;
import com.zaltefen.guess.activity.MainActivity;
import com.zaltefen.guess.settings.HomeFragment;
import com.zaltefen.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app as its users start it: launcher, splash, main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Returns the first fragment in the manager's list that is added and not hidden, or null if
     * there is none. Checking isHidden as well keeps an added but hidden fragment from matching.
     */
    static Fragment shownFragment(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void theLauncherReachesTheGuessTabWithTheIssuedAccount() {
        host.launch();
        host.runUntil(() -> host.top() instanceof MainActivity);
        host.run(500);

        assertTrue(shownFragment((FragmentActivity) host.top()) instanceof HomeFragment);
        // The token saved as default must map to a server user whose uid equals the user id the
        // app stored.
        String token = AppPrefs.getDefaultToken(host.app);
        StandInServer.User user = host.server.userByToken(token);
        assertEquals(user.uid, AppPrefs.getUserId(host.app));
    }
}
