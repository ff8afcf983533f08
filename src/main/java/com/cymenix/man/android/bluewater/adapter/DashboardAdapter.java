/*
 * Shows the dashboard grid of tiles and turns a tile tap into navigation. Each row binds a
 * DashboardEntityObject's title and logo resource, using the gess.otf typeface. The click handler
 * maps the tile's adapter position to one of three outcomes: a fragment that replaces
 * R.id.container on the back stack, a share chooser, or a logout. The mapping depends on position
 * alone, so the order of the list passed in must match the order of the branches. The context must
 * be an AppCompatActivity, because every branch except sharing casts it.
 */
package com.cymenix.man.android.bluewater.adapter;

import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.cymenix.man.android.bluewater.R;
import com.cymenix.man.android.bluewater.fragment.AboutUsScreen;
import com.cymenix.man.android.bluewater.fragment.ComplaintsScreen;
import com.cymenix.man.android.bluewater.fragment.ImportantInfoScreen;
import com.cymenix.man.android.bluewater.fragment.MaintenancePricesScreen;
import com.cymenix.man.android.bluewater.fragment.ProductsScreen;
import com.cymenix.man.android.bluewater.fragment.SuggestFriend;
import com.cymenix.man.android.bluewater.fragment.companiesScreen.ServiceCenterScreen;
import com.cymenix.man.android.bluewater.fragment.followUpCardScreen.FollowUpCardScreen;
import com.cymenix.man.android.bluewater.fragment.loginScreen.LoginScreen;
import com.cymenix.man.android.bluewater.model.DashboardEntityObject;
import com.cymenix.man.android.bluewater.model.SessionManager;

import java.util.List;

public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.mViewHolder> {
    private List<DashboardEntityObject> itemData;
    private Context context;
    /**
     * Loaded once in the constructor and reused for every bound row, so the asset is not read on
     * each bind.
     */
    private Typeface face;





    /**
     * Caches the tile's container, logo and title views so that rebinding a recycled row does not
     * repeat findViewById.
     */
    class mViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout itemContainer;
        private ImageView logo;
        private TextView title;

        mViewHolder(View itemView) {
            super(itemView);

            this.itemContainer = itemView.findViewById(R.id.dashboard_container);
            this.title = itemView.findViewById(R.id.dashboard_title_tv);
            this.logo = itemView.findViewById(R.id.dashboard_logo_img);
        }
    }

    /**
     * The list is held by reference, not copied. Changes to it appear on screen only after the
     * caller notifies the adapter.
     */
    public DashboardAdapter(Context context,List<DashboardEntityObject>data) {
        this.context=context;
        itemData=data;
        face= Typeface.createFromAsset(context.getAssets(), "fonts/gess.otf");
    }

    @Override
    public mViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_item_raw, parent, false);
        return new mViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final mViewHolder holder, int position) {

        holder.title.setTypeface(face);
        holder.title.setText(itemData.get(position).title);
        // logo is a drawable resource id set directly, not a source handed to an image loader as
        // in the other adapters.
        holder.logo.setImageResource(itemData.get(position).logo);

        // Each dashboard tile position opens its own screen or action
        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tile is tapped, not captured at bind time, so a
                // recycled holder routes by the row it currently shows. Positions 0, 2 and 7 all
                // open ComplaintsScreen. Any position above 11 does nothing.
                if(holder.getAdapterPosition() == 0){
                    ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container,new ComplaintsScreen())
                            .addToBackStack(null)
                            .commit();
                }else if(holder.getAdapterPosition() == 1){
                    ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container,new ServiceCenterScreen())
                            .addToBackStack(null)
                            .commit();
                }else if(holder.getAdapterPosition() == 2){
                    ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container,new ComplaintsScreen())
                            .addToBackStack(null)
                            .commit();
                }else if(holder.getAdapterPosition() == 3){
                    ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container,new ProductsScreen())
                            .addToBackStack(null)
                            .commit();
                }else if(holder.getAdapterPosition() == 4){
                    ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container,new FollowUpCardScreen())
                            .addToBackStack(null)
                            .commit();
                }else if(holder.getAdapterPosition() == 5){
                    ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container,new AboutUsScreen())
                            .addToBackStack(null)
                            .commit();
                }else if(holder.getAdapterPosition() == 6){
                    ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container,new MaintenancePricesScreen())
                            .addToBackStack(null)
                            .commit();
                }else if(holder.getAdapterPosition() == 7){
                    ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container,new ComplaintsScreen())
                            .addToBackStack(null)
                            .commit();
                } else if (holder.getAdapterPosition()==8){
                    // Position 8 leaves the fragment flow. It builds a plain-text message ending
                    // in a download link and hands it to the system share sheet, with the app name
                    // as the subject.
                    String shareBody ="يمكنك الان تحميل تطبيق صيانة فلاتر مياه وتكييفات عن طريق هذا الرابط\n"+"http://goo.gl/hSMt9f";
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT,context.getString(R.string.app_name));
                    sharingIntent.putExtra(Intent.EXTRA_TEXT,shareBody);
                    // createChooser makes the app picker appear every time, even when the user has
                    // set a default app for ACTION_SEND.
                    context.startActivity(Intent.createChooser(sharingIntent, "مشاركة بواسطة"));
                }else if(holder.getAdapterPosition() == 9){
                    ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container,new SuggestFriend())
                            .addToBackStack(null)
                            .commit();
                }else if(holder.getAdapterPosition() == 10){
                    ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container,new ImportantInfoScreen())
                            .addToBackStack(null)
                            .commit();
                }else if(holder.getAdapterPosition() == 11){
                    // Position 11 logs out. It clears the login flag and calls logoutUser, each on
                    // a new SessionManager, then ends the LoginManager session. Unlike every other
                    // fragment branch, the LoginScreen replacement is not added to the back stack.
                    new SessionManager(context).setLogin(false);
                    new SessionManager(context).logoutUser();
                    LoginManager.getInstance().logOut();
                    ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container,new LoginScreen())
                            .commit();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Unlike the other adapters, there is no null check here, so the list passed to the
        // constructor must be non-null.
        return itemData.size();
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    /**
     * Opens ServiceCenterScreen with "type" and "title" arguments, whereas the position 1 tap
     * opens it with no arguments. The transaction joins the back stack, so Back returns to the
     * previous screen.
     */
    public void transition(String companyType,String whichScreen) {
        Fragment fr = new ServiceCenterScreen();
        FragmentManager fm = ((AppCompatActivity)context).getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("type",companyType);
        bundle.putString("title",whichScreen);
        fr.setArguments(bundle);
        ft.replace(R.id.container, fr);
        ft.addToBackStack(null);
        ft.commit();
    }


}
