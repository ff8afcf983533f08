/*
 * Lists service centers in a RecyclerView, one row per center with its logo, name and four action
 * icons. Each row's fields are captured when it is bound. Tapping the logo hands all of the
 * captured fields to transition, which swaps a CompanyDetails fragment into the activity's
 * container. The other icons open a messaging app, a web page and the dialer. The context passed
 * to the constructor feeds font loading, Glide, startActivity and the fragment manager, so it must
 * be an AppCompatActivity for the logo tap to work.
 */
package com.cymenix.man.android.bluewater.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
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

import com.bumptech.glide.Glide;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.cymenix.man.android.bluewater.R;
import com.cymenix.man.android.bluewater.fragment.companiesScreen.CompanyDetails;
import com.cymenix.man.android.bluewater.model.ServiceCenterEntityObject;

import java.util.List;

public class ServiceCenterAdapter extends RecyclerView.Adapter<ServiceCenterAdapter.mViewHolder> {

    private Context context;
    private List<ServiceCenterEntityObject> itemData;
    private Typeface face;
    private CallbackManager callbackManager;
    private LoginManager manager;
    private List<String> permissionNeeds;

    public ServiceCenterAdapter(Context context, List<ServiceCenterEntityObject> itemData) {
        this.context = context;
        this.itemData = itemData;
        // The custom font is loaded once per adapter and applied to each row's title on bind.
        face=Typeface.createFromAsset(context.getAssets(),"fonts/gess.otf");
    }

    class mViewHolder extends RecyclerView.ViewHolder {
        private TextView centerTitle;
        private ImageView centerLogo;
        private ImageView centerWhats;
        private ImageView centerFacebook;
        private ImageView centerPhone;
        private ImageView centerShare;

        mViewHolder(View itemView) {
            super(itemView);
            centerTitle=itemView.findViewById(R.id.scs_center_title_tv);
            centerLogo=itemView.findViewById(R.id.scs_center_logo_img);
            centerWhats=itemView.findViewById(R.id.scs_center_whats_img);
            centerFacebook=itemView.findViewById(R.id.scs_center_facebook_img);
            centerPhone=itemView.findViewById(R.id.scs_center_phone_img);
            centerShare=itemView.findViewById(R.id.scs_center_share_img);
        }
    }

    @Override
    public mViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.service_center_item_raw, parent, false);
        return new mViewHolder(view);
    }

    @Override
    public void onBindViewHolder( final mViewHolder holder, int position) {

        holder.centerTitle.setTypeface(face);
        holder.centerTitle.setText(itemData.get(position).companyName);
        // The row's fields are copied into final locals so the anonymous listeners below can
        // capture them. The logo, message and phone actions therefore use the values as they were
        // at bind time, even if the list changes before the tap.
        final String imageURL = itemData.get(position).imageURL;
        final String companyName = itemData.get(position).companyName;
        final String managerName = itemData.get(position).companyManagerName;
        final String govName = itemData.get(position).govName;
        final String stateName = itemData.get(position).stateName;
        final String companyAddress = itemData.get(position).companyAddress;
        final String companyActivity = itemData.get(position).companyActivity;
        final String serviceNumber = itemData.get(position).serviceNumber;
        final String companyFacebook = itemData.get(position).companyFacebook;
        final String companyWhats = itemData.get(position).companyWhats;
        // The share icon is hidden on every row, yet its image is still loaded below, so making it
        // visible again needs only this line changed.
        holder.centerShare.setVisibility(View.GONE);

        Glide.with(context).load(imageURL)
                .error(R.drawable.placeholder).into(holder.centerLogo);
        // These icons come from bundled mipmap resources through Glide, so each one uses the same
        // placeholder fallback as the network logo.
        Glide.with(context).load(R.mipmap.whats)
                .error(R.drawable.placeholder).into(holder.centerWhats);
        Glide.with(context).load(R.mipmap.facebook)
                .error(R.drawable.placeholder).into(holder.centerFacebook);
        Glide.with(context).load(R.mipmap.dialer)
                .error(R.drawable.placeholder).into(holder.centerPhone);
        Glide.with(context).load(R.mipmap._10_share)
                .error(R.drawable.placeholder).into(holder.centerShare);


        // Opens the detail screen with the ten captured fields in the order transition declares
        // them; swapping any two arguments would put values under the wrong Bundle keys.
        holder.centerLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transition(imageURL,companyName,managerName,govName,stateName,companyAddress,companyActivity,serviceNumber,companyFacebook,companyWhats);
            }
        });
        holder.centerWhats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is URL-encoded into an smsto: URI, and setPackage limits the SENDTO
                // intent to that single app, so no chooser is shown.
                Uri uri = Uri.parse("smsto:" + Uri.encode(companyWhats));
                Intent i = new Intent(Intent.ACTION_SENDTO, uri);
                i.setPackage("com.whatsapp");
                context.startActivity(i);
            }
        });
        holder.centerFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://"+itemData.get(holder.getAdapterPosition()).companyFacebook));
                context.startActivity(i);
            }
        });
        holder.centerPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // Opens the dialer prefilled with the center's service number; ACTION_DIAL only
                // fills in the number and does not place the call.
                callIntent.setData(Uri.parse("tel:" + Uri.encode(serviceNumber)));
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(callIntent);
            }
        });


    }



    /**
     * Builds a CompanyDetails fragment whose arguments carry the given strings, then replaces
     * whatever is in R.id.container with it. The cast below requires the adapter's context to be
     * an AppCompatActivity; any other context throws ClassCastException on the logo tap.
     */
    public void transition(String imageURL,String companyName,String managerName,String govName,
                           String stateName,String companyAddress,String companyActivity,
                           String serviceNumber,String companyFacebook,String companyWhats) {

        Fragment fr = new CompanyDetails();
        FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // The keys are plain strings, so whatever reads these arguments must use exactly the same
        // spellings; a null value is stored as a null entry under its key.
        Bundle args = new Bundle();
        args.putString("imageURL", imageURL);
        args.putString("companyName", companyName);
        args.putString("managerName", managerName);
        args.putString("govName", govName);
        args.putString("stateName", stateName);
        args.putString("companyAddress", companyAddress);
        args.putString("companyActivity", companyActivity);
        args.putString("serviceNumber", serviceNumber);
        args.putString("companyFacebook", companyFacebook);
        args.putString("companyWhats", companyWhats);
        fr.setArguments(args);

        // replace removes the list fragment from the container, and addToBackStack(null) lets the
        // back button reverse that and return to the list.
        ft.replace(R.id.container, fr);
        ft.addToBackStack(null);
        ft.commit();
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return itemData != null ? itemData.size() : 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
