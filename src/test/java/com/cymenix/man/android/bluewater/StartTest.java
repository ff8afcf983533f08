/*
 * Checks the way in and the screens that need no typed data: the splash turning into the login
 * screen, the dashboard's tiles and slider, the about, share and exit tiles, the screen a
 * notification opens, and the back key during Facebook sign-in. Each test launches its own
 * activity; most log in first, and AppTest's @Before clears the Facebook account and token, so no
 * test depends on another's sign-in.
 */
package com.cymenix.man.android.bluewater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.cymenix.man.android.bluewater.fragment.AboutUsScreen;
import com.cymenix.man.android.bluewater.fragment.DashboardScreen;
import com.cymenix.man.android.bluewater.fragment.ImportantInfoScreen;
import com.cymenix.man.android.bluewater.fragment.MaintenancePricesScreen;
import com.cymenix.man.android.bluewater.fragment.ProductsScreen;
import com.cymenix.man.android.bluewater.fragment.followUpCardScreen.FollowUpCardScreen;
import com.cymenix.man.android.bluewater.fragment.loginScreen.InfoContinue;
import com.cymenix.man.android.bluewater.fragment.loginScreen.LoginScreen;
import com.cymenix.man.android.bluewater.fragment.loginScreen.SplashScreen;
import com.cymenix.man.android.bluewater.model.SessionManager;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import org.junit.Test;

import java.time.Duration;

/** Start, the dashboard, its own tiles, the notification's screens and the back key. */
public class StartTest extends AppTest {

    @Test
    public void splashGivesWayToLoginWhenNotLoggedIn() {
        launch(new Intent());
        // Right after launch, before the main looper has run for 3 s, the splash is shown.
        assertTrue(screen() instanceof SplashScreen);
        idle(Duration.ofSeconds(3));
        assertTrue(screen() instanceof LoginScreen);

        // Home pressed during the splash: the login screen waits for the return
        launch(new Intent());
        // Stopped before the splash's 3 s pass; once restarted and resumed, the login screen must
        // be the one shown.
        controller.pause().stop();
        idle(Duration.ofSeconds(3));
        controller.restart().resume();
        assertTrue(screen() instanceof LoginScreen);
    }

    /**
     * java.util.Timer names its threads "Timer-" followed by a number, so this counts the timers
     * still alive in the process.
     */
    private long timers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void dashboardShowsTwelveTilesAndTheSliderAdvances() throws Exception {
        logIn();
        launch();
        assertTrue(screen() instanceof DashboardScreen);
        assertEquals(12, ((RecyclerView) view(R.id.dashboard_recycler)).getAdapter().getItemCount());
        ViewPager slider = view(R.id.slider);
        assertEquals(7, slider.getAdapter().getCount());
        assertEquals(0, slider.getCurrentItem());
        // the slider's timer runs on its own thread: first step after 9 s
        Thread.sleep(9500);
        waitFor(() -> slider.getCurrentItem() == 1);

        // leaving the dashboard stops its slider's timer, coming back starts one
        long timers = timers();
        tile(5);
        activity.onBackPressed();
        assertTrue(screen() instanceof DashboardScreen);
        waitFor(() -> timers() <= timers);
    }

    @Test
    public void aboutUsTileOpensAboutUs() {
        logIn();
        launch();
        tile(5);
        assertTrue(screen() instanceof AboutUsScreen);
        assertEquals("من نحن", activity.getTitle().toString());
        assertEquals(activity.getString(R.string.about_us_text), text(R.id.about_us_tv));
    }

    @Test
    public void shareTileStartsAChooserWithTheShareText() {
        logIn();
        launch();
        tile(8);
        // The share tile wraps an ACTION_SEND intent inside a chooser, carried as the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("يمكنك الان تحميل تطبيق"));
    }

    @Test
    public void exitTileLogsOut() {
        logIn();
        launch();
        // A Facebook token is set first, so the exit tile must also clear it, besides the
        // session's login flag and user data.
        AccessToken.setCurrentAccessToken(new AccessToken(new org.json.JSONObject()));
        tile(11);
        assertTrue(screen() instanceof LoginScreen);
        SessionManager session = new SessionManager(activity);
        assertFalse(session.isLoggedIn());
        assertNull(session.getUserDetails().get(SessionManager.KEY_NAME));
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void notificationOpensTheScreenItsTitleNamesWithItsData() throws Exception {
        logIn();
        // The three arrays match by index: each notification title opens that screen, and the last
        // title falls back to the dashboard.
        String[] titles = {"منتج جديد", "خطة اسعار جديده", "كارت متابعة", "معلومة تهمك", "رسالة"};
        Class<?>[] screens = {ProductsScreen.class, MaintenancePricesScreen.class, FollowUpCardScreen.class,
                ImportantInfoScreen.class, DashboardScreen.class};
        int[] lists = {R.id.products_recycler, R.id.maintenance_recycler, R.id.follow_up_card_recycler,
                R.id.important_info_recycler, R.id.dashboard_recycler};
        for (int i = 0; i < titles.length; i++) {
            launch(new Intent().putExtra("fragment", "notification").putExtra("title", titles[i])
                    .putExtra("message", "نص").putExtra("image", ""));
            assertEquals(titles[i], screens[i], screen().getClass());
            // rows waits until the screen's list has items, so the screen also loaded its data,
            // not only opened.
            rows(lists[i]);
        }
    }

    @Test
    public void backKeyEndsTheFacebookSignIn() {
        launch();
        // With an account set, the Facebook button leads on to InfoContinue with a current token
        // for that user; back returns to the login screen and clears the token.
        LoginManager.setAccount("fb-7", "سارة أحمد", "sara@mail.example");
        click(R.id.login_facebook_btn);
        assertTrue(screen() instanceof InfoContinue);
        assertEquals("fb-7", AccessToken.getCurrentAccessToken().getUserId());
        activity.onBackPressed();
        assertTrue(screen() instanceof LoginScreen);
        assertNull(AccessToken.getCurrentAccessToken());
    }
}
