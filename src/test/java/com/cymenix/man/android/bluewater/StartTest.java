package com.cymenix.man.android.bluewater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cymenix.man.android.bluewater.fragment.DashboardScreen;
import com.cymenix.man.android.bluewater.fragment.loginScreen.LoginScreen;
import com.cymenix.man.android.bluewater.fragment.loginScreen.SplashScreen;

import org.junit.Test;

import java.time.Duration;

public class StartTest extends AppTest {

    @Test
    public void splashGivesWayToLoginWhenNotLoggedIn() {
        launch(new android.content.Intent());
        assertTrue(screen() instanceof SplashScreen);
        idle(Duration.ofSeconds(3));
        assertTrue(screen() instanceof LoginScreen);
    }

    @Test
    public void splashGivesWayToDashboardWhenLoggedIn() {
        logIn();
        launch();
        assertTrue(screen() instanceof DashboardScreen);
        assertEquals(12, ((android.support.v7.widget.RecyclerView) view(R.id.dashboard_recycler)).getAdapter().getItemCount());
    }
}
