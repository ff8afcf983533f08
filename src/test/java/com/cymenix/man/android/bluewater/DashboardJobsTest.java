/*
 * Exercises the dashboard tiles that exchange data with the backend: each test writes the client's
 * session with logIn, launches past the splash, taps a tile and then checks the screen shown, the
 * intents it started, or what the backend recorded and returned. The backend is made once in
 * AppTest and kept for the whole run, so its complaints and suggestions lists grow across tests
 * and only their last entry belongs to the current test. Lists are read through rows, which waits
 * for the reply and lays them out, before row and rowText look inside them.
 */
package com.cymenix.man.android.bluewater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cymenix.man.android.bluewater.fragment.ComplaintsScreen;
import com.cymenix.man.android.bluewater.fragment.DashboardScreen;
import com.cymenix.man.android.bluewater.fragment.companiesScreen.CompanyDetails;
import com.cymenix.man.android.bluewater.fragment.followUpCardScreen.FollowUpCardDetails;
import com.cymenix.man.android.bluewater.model.SessionManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The dashboard's tiles that read or send the backend's data, logged in as the data file's client. */
public class DashboardJobsTest extends AppTest {

    /**
     * Toast text expected when send is tapped before the form is complete.
     */
    private static final String INCOMPLETE = "من فضلك ادخل البيانات كاملة";

    /**
     * The row must have a view holder, which needs the list laid out first (rows does this);
     * otherwise findViewHolderForAdapterPosition gives null and this throws.
     */
    private View row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position, id)).getText().toString();
    }

    /**
     * Robolectric takes the intent off the shadow's queue, so each click that starts an activity
     * needs its own call, in the order of the clicks.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Newest entry the backend stored; an empty list throws IndexOutOfBoundsException.
     */
    private Map<String, String> last(List<Map<String, String>> rows) {
        return rows.get(rows.size() - 1);
    }

    @Test
    public void sendAMaintenanceRequest() throws Exception {
        logIn();
        // Tiles 2, 7 and 0 each open the complaint screen; each pass launches anew, and the last
        // launch, by tile 0, is the screen the rest of the test fills in.
        for (int tile : new int[] {2, 7, 0}) {
            launch();
            tile(tile);
            assertTrue(screen() instanceof ComplaintsScreen);
        }
        // With nothing filled in, send only shows the toast: no dialog appears, so no reply came
        // back.
        click(R.id.cs_send_btn);
        assertEquals(INCOMPLETE, ShadowToast.getTextOfLatestToast());
        assertNull(dialog());

        // Opening the service type and checking the air-conditioning box sets the type that the
        // stored complaint carries below.
        click(R.id.cs_service_type_tv);
        click(R.id.cs_fix_air_check);
        type(R.id.cs_complaint_body_et, "التكييف لا يبرد");
        // The reply to this tap reaches a recreated screen; the tap after it, on that new screen,
        // must still end in the success alert.
        rotateBeforeTheReply(R.id.cs_send_btn);
        click(R.id.cs_send_btn);
        assertEquals("تم ارسال طلبك بنجاح", alertMessage());

        // Name, mobile, mail, city and state are not typed on the screen; they match the values
        // logIn wrote into the session.
        Map<String, String> complaint = last(backend.complaints);
        assertEquals("تكييفات", complaint.get("type"));
        assertEquals("التكييف لا يبرد", complaint.get("text"));
        assertEquals("أحمد محمود", complaint.get("name"));
        assertEquals("01011112222", complaint.get("mobile"));
        assertEquals("ahmed@mail.example", complaint.get("mail"));
        assertEquals("القاهرة", complaint.get("city"));
        assertEquals("مدينة نصر", complaint.get("state"));
        // After success the form is reset: empty body and the box unchecked.
        assertEquals("", text(R.id.cs_complaint_body_et));
        assertFalse(((CheckBox) view(R.id.cs_fix_air_check)).isChecked());
    }

    @Test
    public void companiesOfAServiceType() throws Exception {
        logIn();
        launch();
        // Tile 1 opens the service-center list; checking the filter type makes the backend answer
        // with the companies whose activity matches it.
        tile(1);
        click(R.id.service_center_type_tv);
        click(R.id.service_center_filter_check);
        RecyclerView companies = rows(R.id.scs_recycler);
        assertEquals("شركة المياه الصافية", rowText(companies, 0, R.id.scs_center_title_tv));

        // Each row's icons start intents: WhatsApp through an smsto link bound to its package, the
        // dialer, and the company's Facebook page.
        row(companies, 0, R.id.scs_center_whats_img).performClick();
        Intent whats = started();
        assertEquals("smsto:01022223334", whats.getDataString());
        assertEquals("com.whatsapp", whats.getPackage());
        row(companies, 0, R.id.scs_center_phone_img).performClick();
        assertEquals("tel:01022223333", started().getDataString());
        row(companies, 0, R.id.scs_center_facebook_img).performClick();
        assertEquals("https://facebook.com/clearwater.example", started().getDataString());

        row(companies, 0, R.id.scs_center_logo_img).performClick();
        assertTrue(screen() instanceof CompanyDetails);
        assertEquals("اسم المدير: محمد علي", text(R.id.cds_manager_name_tv));
        assertEquals("يخدم منطقة: الدقي", text(R.id.cds_state_name_tv));
        click(R.id.cds_company_whats_tv);
        // On the details screen the WhatsApp link carries the number as +201022223334, its plus
        // sign percent-encoded as %2B, while the list's icon used 01022223334 as it stood.
        assertEquals("smsto:%2B201022223334", started().getDataString());
        click(R.id.cds_service_number_tv);
        assertEquals("tel:01022223333", started().getDataString());

        // With the both type no company matches, the backend answers with an error status, and the
        // screen shows its no-companies message instead of rows.
        activity.onBackPressed();
        click(R.id.service_center_type_tv);
        click(R.id.service_center_both_check);
        waitFor(() -> view(R.id.service_center_message_tv).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.no_companies_found_message), text(R.id.service_center_message_tv));
        // another type takes away the rows of the one shown before at once; back before its reply
        click(R.id.service_center_filter_check);
        companies = rows(R.id.scs_recycler);
        // Tapping another type empties the list before its reply arrives, so the first row has no
        // holder.
        view(R.id.service_center_both_check).performClick();
        assertNull(companies.findViewHolderForAdapterPosition(0));
        // Back is pressed before that reply; settle lets it arrive, and the dashboard must still
        // be the screen shown.
        activity.onBackPressed();
        settle();
        assertTrue(screen() instanceof DashboardScreen);
    }

    @Test
    public void offersAndBuy() throws Exception {
        logIn();
        launch();
        // Tile 3 lists the offers; the price adds the currency word to the number, and the company
        // line joins a prefix, the company name, a newline and the area.
        tile(3);
        RecyclerView offers = rows(R.id.products_recycler);
        assertEquals("فلتر سبع مراحل", rowText(offers, 0, R.id.products_name_tv));
        assertEquals("2500 جنيه", rowText(offers, 0, R.id.products_price_tv));
        assertEquals("مقدمة من شركة شركة المياه الصافية\nلعملاء منطقة الجيزة", rowText(offers, 0, R.id.products_company_name_tv));
        // Buy on the second offer opens the dialer with that offer's number rather than placing
        // the call.
        row(offers, 1, R.id.products_buy_tv).performClick();
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01033334444", dial.getDataString());
    }

    @Test
    public void followUpCards() throws Exception {
        logIn();
        launch();
        tile(4);
        // The client code shown comes from the session; the backend looks up follow-up cards by
        // this key sent as c_key.
        assertEquals("c1001", text(R.id.follow_up_client_code_tv));
        RecyclerView cards = rows(R.id.follow_up_card_recycler);
        assertEquals(2, cards.getAdapter().getItemCount());
        assertEquals("تاريخ الزيارة : 2026-12-01", rowText(cards, 1, R.id.follow_up_visit_date_tv));
        row(cards, 1, R.id.follow_up_more_tv).performClick();
        assertTrue(screen() instanceof FollowUpCardDetails);
        assertEquals("ما تم تنفيذه : \nتغيير الممبرين", text(R.id.fucd_what_done_tv));
        assertEquals("المبلغ المستلم : 400", text(R.id.fucd_recived_money_tv));
        assertEquals("تاريخ الزيارة القادمة : 2027-03-01", text(R.id.fucd_next_visit_date_tv));

        // The session now holds a key with no cards, so after a new launch the backend's error
        // answer makes the screen show its no-cards message.
        new SessionManager(activity).setUserData("9", "عميل جديد", "new@mail.example", "010", "client", "c9999", "", "", "");
        launch();
        tile(4);
        waitFor(() -> view(R.id.follow_up_card_message).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.no_follow_up_cards_message), text(R.id.follow_up_card_message));
    }

    @Test
    public void maintenancePricesAndImportantInfo() throws Exception {
        logIn();
        launch();
        // Tile 6 shows the maintenance prices and tile 10 the important information; the counts
        // checked are the numbers of entries the backend returns for each.
        tile(6);
        RecyclerView prices = rows(R.id.maintenance_recycler);
        assertEquals(3, prices.getAdapter().getItemCount());
        assertEquals("تغيير الممبرين", rowText(prices, 1, R.id.mps_products_title_tv));
        assertEquals("400 جنيه", rowText(prices, 1, R.id.mps_products_price_tv));

        activity.onBackPressed();
        tile(10);
        RecyclerView info = rows(R.id.important_info_recycler);
        assertEquals(2, info.getAdapter().getItemCount());
        assertEquals("غيّر شمعات الفلتر كل ثلاثة أشهر للحفاظ على جودة المياه", rowText(info, 0, R.id.important_info_message_tv));
    }

    @Test
    public void suggestAFriend() throws Exception {
        logIn();
        launch();
        tile(9);
        type(R.id.suggest_friend_name_et, "كريم");
        type(R.id.suggest_friend_phone_et, "01044445555");
        click(R.id.suggest_friend_send_btn);
        // Name and phone alone are not enough: without a government only the toast appears, and no
        // dialog.
        assertEquals("من فضلك ادخل االبيانات كاملة", ShadowToast.getTextOfLatestToast());
        assertNull(dialog());

        // The government field opens an alert with a list; pick(3) chooses the fourth item.
        click(R.id.suggest_friend_government_sp);
        pick(3);
        // The government is picked again on the recreated screen before the send whose alert is
        // checked.
        rotateBeforeTheReply(R.id.suggest_friend_send_btn);
        click(R.id.suggest_friend_government_sp);
        pick(3);
        click(R.id.suggest_friend_send_btn);
        assertEquals("تم ارسال ترشيحك بنجاح", alertMessage());

        // Fields prefixed s_ describe the suggested friend, those prefixed c_ the sender, taken
        // from the session, key included.
        Map<String, String> suggestion = last(backend.suggestions);
        assertEquals("كريم", suggestion.get("s_name"));
        assertEquals("01044445555", suggestion.get("s_mobile"));
        assertEquals("القليوبية", suggestion.get("s_city"));
        assertEquals("أحمد محمود", suggestion.get("c_name"));
        assertEquals("01011112222", suggestion.get("c_mobile"));
        assertEquals("c1001", suggestion.get("c_key"));
        assertEquals("", text(R.id.suggest_friend_name_et));
        // After success the government field shows its prompt text again.
        assertEquals(activity.getString(R.string.rs_user_government_sp), text(R.id.suggest_friend_government_sp));
    }
}
