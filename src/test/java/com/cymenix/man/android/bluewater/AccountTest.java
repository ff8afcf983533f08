/*
 * Drives the login screen and the screens it opens through helpers inherited from AppTest. It
 * checks both what the app shows and what reached the test backend, whose users are looked up with
 * user(). The Facebook and client flows register a device token through MessagingService before
 * launch(), so that token can be asserted on the stored user. Several flows first go back while
 * the area list is pending, and several check the reply's alert after rotateBeforeTheReply.
 */
package com.cymenix.man.android.bluewater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.cymenix.man.android.bluewater.fragment.DashboardScreen;
import com.cymenix.man.android.bluewater.fragment.loginScreen.InfoContinue;
import com.cymenix.man.android.bluewater.fragment.loginScreen.LoginScreen;
import com.cymenix.man.android.bluewater.model.SessionManager;
import com.cymenix.man.android.bluewater.utility.MessagingService;
import com.facebook.login.LoginManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Log in, Facebook, register a client or a company, reset a password: from the login screen. */
public class AccountTest extends AppTest {

    /**
     * The same text as the toast LoginScreen shows when the mail or password is empty.
     */
    private static final String INCOMPLETE = "من فضلك ادخل البيانات كاملة";

    /**
     * Linear search of the backend's users for the first whose field equals value. No match gives
     * an empty map, so callers can call get() and see null, which the waitFor in registerAClient
     * relies on.
     */
    private Map<String, String> user(String field, String value) {
        for (Map<String, String> user : backend.users) {
            if (value.equals(user.get(field))) {
                return user;
            }
        }
        return new HashMap<>();
    }

    /** Picks a governorate, whose area is yet to be picked, taps the area field and goes back before the areas came. */
    private void backBeforeTheAreas(int government, int area) throws Exception {
        // Picks index 1 in the governorate list. The area field must then still show its
        // placeholder, the same string resource for all three forms.
        click(government);
        pick(1);
        assertEquals(activity.getString(R.string.rs1_user_state_sp), text(area));
        view(area).performClick();
        // Back is pressed right after the area field is tapped. After settle(), the screen must be
        // the login screen again.
        activity.onBackPressed();
        settle();
        assertTrue(screen() instanceof LoginScreen);
    }

    private void login(String mail, String password) {
        type(R.id.login_mail_et, mail);
        type(R.id.login_password_et, password);
        click(R.id.login_btn);
    }

    @Test
    public void logInWithMailAndPassword() throws Exception {
        launch();
        // A user the backend already holds; the name and code asserted below are the values
        // SessionManager keeps for that user.
        login("ahmed@mail.example", "123456");
        waitFor(() -> screen() instanceof DashboardScreen);
        SessionManager session = new SessionManager(activity);
        assertTrue(session.isLoggedIn());
        assertEquals("أحمد محمود", session.getUserDetails().get(SessionManager.KEY_NAME));
        assertEquals("c1001", session.getUserDetails().get(SessionManager.KEY_CODE));
    }

    @Test
    public void logInRefusals() throws Exception {
        launch();
        // An empty password is refused locally: the toast appears and no dialog is open, because
        // no request was sent.
        login("ahmed@mail.example", "");
        assertEquals(INCOMPLETE, ShadowToast.getTextOfLatestToast());
        assertNull(dialog());

        // With a wrong password the request does go out. The backend's refusal must show as the
        // alert after rotateBeforeTheReply, and the session must stay logged out.
        type(R.id.login_password_et, "wrong");
        rotateBeforeTheReply(R.id.login_btn);
        click(R.id.login_btn);
        assertEquals("البريد الالكتروني او كلمة المرور غير صحيحة", alertMessage());
        assertFalse(new SessionManager(activity).isLoggedIn());
    }

    @Test
    public void logInWithFacebookThenCompleteTheAccount() throws Exception {
        // The token is stored before launch and must end up as the stored user's token field.
        Robolectric.setupService(MessagingService.class).onNewToken("device-token-fb");
        launch();
        LoginManager.setAccount("fb-100", "سارة أحمد", "sara@mail.example");
        click(R.id.login_facebook_btn);
        backBeforeTheAreas(R.id.info_continue_user_government_sp, R.id.info_continue_user_state_et);

        click(R.id.login_facebook_btn);
        assertTrue(screen() instanceof InfoContinue);
        type(R.id.info_continue_user_phone_et, "01099998888");
        click(R.id.info_continue_user_government_sp);
        // Governorate index 0 and area index 1 give the city and state values asserted on the
        // stored user below.
        pick(0);
        click(R.id.info_continue_user_state_et);
        pick(1);
        assertEquals("المعادي", text(R.id.info_continue_user_state_et));
        click(R.id.info_continue_create_account_btn);
        waitFor(() -> screen() instanceof DashboardScreen);

        // The user is found by the Facebook id set above. Its key must equal the code the session
        // keeps.
        Map<String, String> stored = user("fb_id", "fb-100");
        assertEquals("sara@mail.example", stored.get("mail"));
        assertEquals("سارة أحمد", stored.get("name"));
        assertEquals("01099998888", stored.get("mobile"));
        assertEquals("القاهرة", stored.get("city"));
        assertEquals("المعادي", stored.get("state"));
        assertEquals("device-token-fb", stored.get("token"));
        SessionManager session = new SessionManager(activity);
        assertTrue(session.isLoggedIn());
        assertEquals(stored.get("key"), session.getUserDetails().get(SessionManager.KEY_CODE));
    }

    /**
     * Fills every client field. Governorate index 1 and area index 0 give the area text and city
     * asserted in registerAClient.
     */
    private void fillClient(String mail) throws Exception {
        type(R.id.rs1_user_name_et, "منى علي");
        type(R.id.rs1_user_phone_et, "01055556666");
        type(R.id.rs1_user_email_et, mail);
        type(R.id.rs1_user_password_et, "secret");
        type(R.id.rs1_user_address_et, "5 شارع النيل");
        click(R.id.rs1_user_government_sp);
        pick(1);
        click(R.id.rs1_user_state_et);
        pick(0);
    }

    @Test
    public void registerAClient() throws Exception {
        Robolectric.setupService(MessagingService.class).onNewToken("device-token-client");
        launch();
        click(R.id.login_register_client_tv);
        backBeforeTheAreas(R.id.rs1_user_government_sp, R.id.rs1_user_state_et);

        click(R.id.login_register_client_tv);
        fillClient("mona@mail.example");
        assertEquals("الدقي", text(R.id.rs1_user_state_et));
        // The terms link must show the terms text and also check the agree button, and both are
        // asserted before the dialog is closed.
        click(R.id.rs1_coditions_tv);
        assertEquals(activity.getString(R.string.terms_text), alertMessage());
        assertTrue(((RadioButton) view(R.id.rs1_agree_rdBtn)).isChecked());
        dialog().dismiss();
        // Home pressed before the reply came: the dashboard waits for the return
        view(R.id.rs1_create_account_btn).performClick();
        controller.pause().stop();
        // The backend user's key shows the registration was handled while the activity was
        // stopped. The dashboard is expected only after restart and resume.
        waitFor(() -> user("mail", "mona@mail.example").get("key") != null);
        settle();
        controller.restart().resume();
        waitFor(() -> screen() instanceof DashboardScreen);

        Map<String, String> stored = user("mail", "mona@mail.example");
        assertEquals("secret", stored.get("password"));
        assertEquals("الجيزة", stored.get("city"));
        assertEquals("device-token-client", stored.get("token"));
        SessionManager session = new SessionManager(activity);
        assertTrue(session.isLoggedIn());
        assertEquals(stored.get("key"), session.getUserDetails().get(SessionManager.KEY_CODE));
    }

    @Test
    public void registerAClientWithATakenMail() throws Exception {
        Robolectric.setupService(MessagingService.class).onNewToken("device-token-client");
        launch();
        click(R.id.login_register_client_tv);
        // A mail the backend already holds, so the reply is a refusal shown as an alert and nobody
        // is logged in.
        fillClient("ahmed@mail.example");
        rotateBeforeTheReply(R.id.rs1_create_account_btn);
        click(R.id.rs1_create_account_btn);
        assertEquals("البريد الالكتروني مسجل من قبل", alertMessage());
        assertFalse(new SessionManager(activity).isLoggedIn());
    }

    @Test
    public void registerACompanyThenItIsListedForItsType() throws Exception {
        launch();
        click(R.id.login_register_company_tv);
        // another governorate drops the area picked for the first
        click(R.id.rs2_company_government_sp);
        pick(2);
        click(R.id.rs2_company_state_sp);
        pick(0);
        backBeforeTheAreas(R.id.rs2_company_government_sp, R.id.rs2_company_state_sp);

        click(R.id.login_register_company_tv);
        type(R.id.rs2_company_name_et, "شركة الينابيع");
        type(R.id.rs2_company_manager_name_et, "خالد سمير");
        type(R.id.rs2_company_activity_et, "تكييفات");
        type(R.id.rs2_company_phone_et, "01077778888");
        type(R.id.rs2_company_address_et, "3 شارع البحر");
        type(R.id.rs2_company_facebook_et, "facebook.com/yanabee.example");
        type(R.id.rs2_company_whats_app_et, "01077778889");
        type(R.id.rs2_company_commercial_record_et, "111");
        type(R.id.rs2_company_tax_card_et, "222");
        click(R.id.rs2_company_government_sp);
        pick(2);
        click(R.id.rs2_company_state_sp);
        pick(2);
        click(R.id.rs2_create_account_btn);
        assertEquals("تم اضافة شركتك بنجاح تواصل معنا من خلال 01000000000", alertMessage());

        // Asks the backend directly for companies of the typed activity at 0.0, 0.0. The listing
        // must carry the typed values under the backend's own keys, for example tax_register for
        // the tax card field.
        String listed = post("/api/Company", "{\"lat\":\"0.0\",\"lon\":\"0.0\",\"type\":\"تكييفات\"}");
        assertTrue(listed, listed.contains("\"name\":\"شركة الينابيع\""));
        assertTrue(listed, listed.contains("\"state\":\"العجمي\""));
        assertTrue(listed, listed.contains("\"commercial_record\":\"111\""));
        assertTrue(listed, listed.contains("\"tax_register\":\"222\""));
        assertTrue(listed, listed.contains("\"whats\":\"01077778889\""));
    }

    private String post(String path, String json) throws Exception {
        // A plain HttpURLConnection POST with a UTF-8 JSON body, outside Volley. The whole reply
        // body is read and decoded as UTF-8.
        HttpURLConnection http = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = http.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void resetPassword() throws Exception {
        launch();
        click(R.id.login_reset_password_tv);
        // An empty mail gives a toast and no request. An unknown mail then gives an alert, which
        // must be dismissed before the next try.
        click(R.id.rps_reset_password_btn);
        assertEquals("من فضلك ادخل البريد الاليكتروني", ShadowToast.getTextOfLatestToast());

        type(R.id.rps_reset_password_et, "nobody@mail.example");
        click(R.id.rps_reset_password_btn);
        assertEquals("البريد الالكتروني غير مسجل", alertMessage());
        dialog().dismiss();

        type(R.id.rps_reset_password_et, "ahmed@mail.example");
        // A registered mail succeeds, and the success alert is checked after rotateBeforeTheReply.
        rotateBeforeTheReply(R.id.rps_reset_password_btn);
        click(R.id.rps_reset_password_btn);
        assertEquals("تم ارسال البريد بنجاح", alertMessage());
    }
}
