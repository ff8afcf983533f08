/*
 * Shows one follow-up card's values on a screen of labeled text views. onCreateView first reads
 * the six strings from the fragment arguments, then inflates the layout, finds the views and calls
 * run() to write each value after its Arabic label. onActivityCreated later swaps the font on
 * every view in the inflated tree. Both the strings and the views must be set before run() is
 * called.
 */
package com.cymenix.man.android.bluewater.fragment.followUpCardScreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cymenix.man.android.bluewater.R;
import com.cymenix.man.android.bluewater.utility.FontChangeCrawler;

/**
 * Runnable is used only so run() can be called directly; it runs on the calling UI thread.
 */
public class FollowUpCardDetails extends Fragment implements Runnable {

    // Views to set text on.
    private TextView visitDateTV, whatDoneTV, recivedMoneyTV, nextVisitChangesTV, notesTV, nextVisitDateTV;
    // Values of the follow up card.
    private String visitDate, whatDone, recivedMoney, nextVisitChanges, notes, nextVisitDate;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Gets all sent strings.
        gettingStrings();

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_follow_up_card_details, container, false);

        // Get text views.
        whatDoneTV = rootView.findViewById(R.id.fucd_what_done_tv);
        visitDateTV = rootView.findViewById(R.id.fucd_visit_date_tv);
        recivedMoneyTV = rootView.findViewById(R.id.fucd_recived_money_tv);
        nextVisitChangesTV = rootView.findViewById(R.id.fucd_next_visit_changes_tv);
        notesTV = rootView.findViewById(R.id.fucd_notes_tv);
        nextVisitDateTV = rootView.findViewById(R.id.fucd_next_visit_date_tv);

        // Setting texts.
        run();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Changing font into all text views.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getActivity().getAssets(), "fonts/gess.otf");
        // getView() returns the rootView from onCreateView, so the cast needs the layout's root to
        // be a ViewGroup.
        fontChanger.replaceFonts((ViewGroup) this.getView());
    }

    /**
     * Sets the card values on the text views.
     **/
    @Override
    public void run() {
        // Sets text on its text view.
        visitDateTV.setText("تاريخ الزيارة : " + visitDate);
        // The newline puts longer values on their own line below the label; a null value prints as
        // "null".
        whatDoneTV.setText("ما تم تنفيذه : \n" + whatDone);
        recivedMoneyTV.setText("المبلغ المستلم : " + recivedMoney);
        nextVisitChangesTV.setText("المطلوب تغييره في الزيارة القادمة : \n" + nextVisitChanges);
        notesTV.setText("ملاحظات : \n" + notes);
        nextVisitDateTV.setText("تاريخ الزيارة القادمة : " + nextVisitDate);
    }

    /**
     * Getting every attribute attached to its fragment.
     **/
    public void gettingStrings() {
        // Needs arguments set on the fragment before it is shown; each missing key yields null.
        visitDate = getArguments().getString("visitDate");
        whatDone = getArguments().getString("whatDone");
        recivedMoney = getArguments().getString("recivedMoney");
        nextVisitChanges = getArguments().getString("nextVisitChanges");
        notes = getArguments().getString("notes");
        nextVisitDate = getArguments().getString("nextVisitDate");
    }
}
