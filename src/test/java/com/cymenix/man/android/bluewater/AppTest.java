package com.cymenix.man.android.bluewater;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cymenix.man.android.bluewater.activity.DashboardActivity;
import com.cymenix.man.android.bluewater.model.SessionManager;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.Backend;

/**
 * Starts DashboardActivity as the launcher does, against one backend stand-in for the sandbox
 * (the app's request queue is made once, with the backend's address), and drives it as a user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static, so every test shares one server, and the property below is set only once. A second
     * server would listen on another port that the app never reads.
     */
    protected static Backend backend;
    protected ActivityController<DashboardActivity> controller;
    protected DashboardActivity activity;

    @Before
    public void startBackend() throws Exception {
        if (backend == null) {
            // Port 0 lets the system choose a free port. url() reports the port actually bound.
            backend = new Backend("stubs/backend/data.json", 0);
            System.setProperty("backend.url", backend.url());
        }
        // Clears the Facebook account and token a previous test may have left. Tests that need an
        // account set it after this runs.
        LoginManager.setAccount(null, null, null);
        AccessToken.setCurrentAccessToken(null);
    }

    /** Logs in the data file's client, as a successful login leaves the session. */
    protected void logIn() {
        // Written before launch, so the activity starts as this client. setUserData's last two
        // arguments come back as the backend's "state" and "city" fields.
        SessionManager session = new SessionManager(org.robolectric.RuntimeEnvironment.getApplication());
        session.setUserData("1", "أحمد محمود", "ahmed@mail.example", "01011112222", "client", "c1001",
                "12 شارع عباس العقاد", "مدينة نصر", "القاهرة");
        session.setLogin(true);
    }

    protected DashboardActivity launch(Intent intent) {
        controller = Robolectric.buildActivity(DashboardActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    /** Turns the device: the activity and its screens are made anew from their saved state. */
    protected void rotate() {
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the view and turns the device before the request's reply can come (the tap does not let
     * the main looper run), then lets the reply arrive at the screen that was left.
     */
    protected void rotateBeforeTheReply(int id) throws InterruptedException {
        view(id).performClick();
        rotate();
        settle();
    }

    /** Runs the main looper for a second, so that a reply on its way arrives. */
    protected void settle() throws InterruptedException {
        // 100 rounds of 10 ms is about one second of wall time. Replies are written on the
        // server's own threads, so real sleeping, not a looper clock, gives them time to arrive.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** No screen may lower the priority of the UI thread that it runs on. */
    @After
    public void uiThreadKeepsItsPriority() {
        // Runs after every test, on the thread the test and the main looper share.
        assertEquals(Process.THREAD_PRIORITY_DEFAULT, Process.getThreadPriority(Process.myTid()));
    }

    /** Launches from the launcher and lets the splash screen pass. */
    protected DashboardActivity launch() {
        launch(new Intent());
        // Advances the looper's clock by 3 s without waiting in real time. That is long enough for
        // the splash, as the splash test shows.
        idle(Duration.ofSeconds(3));
        return activity;
    }

    protected void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Runs the main looper until the condition holds, as the backend's replies arrive. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s. A condition that already holds costs nothing.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more so that a reply handled in the last round still counts.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    protected Fragment screen() {
        // Idling first commits any screen change posted by an earlier tap before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected <T extends View> T view(int id) {
        return screen().getView().findViewById(id);
    }

    protected void click(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Taps the dashboard tile at this position. */
    protected void tile(int position) {
        // Without a layout the list has no view holders, and the lookup gives null.
        laidOut(view(R.id.dashboard_recycler)).findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows a list shows, once the backend's reply has filled it. */
    protected RecyclerView rows(int id) throws InterruptedException {
        // Waits until the list has at least one row. A list the reply leaves empty times out here.
        waitFor(() -> ((RecyclerView) view(id)).getAdapter().getItemCount() > 0);
        return laidOut(view(id));
    }

    /** Lays a list out tall enough to hold all its rows. */
    private RecyclerView laidOut(RecyclerView list) {
        // Measure specs of 0 are UNSPECIFIED. The 480 × 4000 px box gives holders to rows far
        // below the fold; rows past 4000 px would still give null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list;
    }

    protected Dialog dialog() {
        // Null when no dialog has been shown. It may be one already dismissed, hence the isShowing
        // checks below.
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the latest dialog, once it is an alert. */
    protected String alertMessage() throws InterruptedException {
        waitFor(() -> dialog() instanceof AlertDialog && dialog().isShowing());
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Picks an item of the list in the latest alert, once one is shown. */
    protected void pick(int position) throws InterruptedException {
        // The item's id is passed as its position.
        waitFor(() -> dialog() instanceof AlertDialog && dialog().isShowing() && ((AlertDialog) dialog()).getListView() != null);
        ((AlertDialog) dialog()).getListView().performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
