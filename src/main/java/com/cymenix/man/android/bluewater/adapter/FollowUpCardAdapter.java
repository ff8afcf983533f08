/*
 * Lists follow-up visit cards and opens a details screen for the one tapped. The constructor loads
 * the font and reads the signed-in user's name and code from SessionManager once. Every row
 * therefore shows the same name and code beside its own visit date. Tapping the details label
 * copies six fields of that row's FollowUpCardEntityObject into a Bundle. It then replaces
 * R.id.container with FollowUpCardDetails and adds the step to the back stack.
 */
package com.cymenix.man.android.bluewater.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymenix.man.android.bluewater.R;
import com.cymenix.man.android.bluewater.fragment.followUpCardScreen.FollowUpCardDetails;
import com.cymenix.man.android.bluewater.model.FollowUpCardEntityObject;
import com.cymenix.man.android.bluewater.model.SessionManager;

import java.util.HashMap;
import java.util.List;

public class FollowUpCardAdapter extends RecyclerView.Adapter<FollowUpCardAdapter.mViewHolder> {
    private List<FollowUpCardEntityObject> itemData;
    private Context context;
    private Typeface face;


    private String userName;
    private String userCode;
    /**
     * Copies the "name" and "code" entries of SessionManager's user map into fields. Calling it
     * again refreshes them, but rows already bound keep their old text until they are rebound.
     */
    public void getUserData() {
        HashMap<String, String> user = new SessionManager(context).getUserDetails();

        userName = user.get("name");
        userCode = user.get("code");
    }


    class mViewHolder extends RecyclerView.ViewHolder{
        private ImageView logo;
        private TextView clientName;
        private TextView codeTitle;
        private TextView clientCode;
        private TextView visitDate;
        private TextView more;

        mViewHolder(View itemView) {
            super(itemView);

            this.logo = itemView.findViewById(R.id.follow_up_card_img);
            this.clientName = itemView.findViewById(R.id.follow_up_client_name_tv);
            this.codeTitle = itemView.findViewById(R.id.follow_up_client_code_title_tv);
            this.clientCode = itemView.findViewById(R.id.follow_up_client_code_tv);
            this.visitDate = itemView.findViewById(R.id.follow_up_visit_date_tv);
            this.more = itemView.findViewById(R.id.follow_up_more_tv);
        }
    }

    public FollowUpCardAdapter(Context context,List<FollowUpCardEntityObject>data) {
        this.context=context;
        itemData=data;
        face= Typeface.createFromAsset(context.getAssets(), "fonts/gess.otf");
        // Must come after context is assigned, because getUserData builds its SessionManager from
        // that context.
        getUserData();
    }

    @Override
    public mViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.follow_up_card_item_raw, parent, false);
        return new mViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final mViewHolder holder, final int position) {

        holder.clientName.setTypeface(face);
        holder.visitDate.setTypeface(face);
        holder.more.setTypeface(face);
        holder.codeTitle.setTypeface(face);
        holder.clientName.setText(userName);
        // The label and the code value are separate views. Only the label gets the custom
        // typeface, and clientCode keeps the layout's font.
        holder.codeTitle.setText("كود: ");
        holder.clientCode.setText(userCode);

        // A null visitDate shows as "null".
        holder.visitDate.setText("تاريخ الزيارة : "+itemData.get(position).visitDate);
        holder.more.setText("التفاصيل");

        // Every row uses the same bundled card image; no per-row image is read from the entity.
        holder.logo.setImageResource(R.mipmap._6_card);

        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up again at tap time through getAdapterPosition. A holder
                // rebound to another row therefore sends that row's data, not the data it had when
                // the listener was set. The bundle keys written below, including the spelling
                // "recivedMoney", must match the ones FollowUpCardDetails reads.
                Fragment fr = new FollowUpCardDetails();
                FragmentManager fm = ((AppCompatActivity)context).getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putString("visitDate",itemData.get(holder.getAdapterPosition()).visitDate);
                bundle.putString("whatDone",itemData.get(holder.getAdapterPosition()).whatHaveDone);
                bundle.putString("recivedMoney",itemData.get(holder.getAdapterPosition()).recivedMoney);
                bundle.putString("nextVisitChanges",itemData.get(holder.getAdapterPosition()).changesInNextVisit);
                bundle.putString("notes",itemData.get(holder.getAdapterPosition()).notes);
                bundle.putString("nextVisitDate",itemData.get(holder.getAdapterPosition()).nextVisitDate);
                fr.setArguments(bundle);
                ft.replace(R.id.container, fr);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be built before any data has been
        // loaded.
        return itemData != null ? itemData.size() : 0;
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }



}
