/*
 * Shows one company's details passed in through the fragment arguments. getData copies nine
 * strings out of the bundle, the views are then bound, the click handlers attached, and run()
 * loads the logo and fills the captioned labels. Tapping the service number opens the dialer, the
 * Facebook line opens its URL, and the WhatsApp line opens a chat in that app. The support action
 * bar is hidden on this screen.
 */
package com.cymenix.man.android.bluewater.fragment.companiesScreen;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cymenix.man.android.bluewater.R;
import com.cymenix.man.android.bluewater.utility.FontChangeCrawler;

public class CompanyDetails extends Fragment implements Runnable{

    private ImageView companyImage;
    private TextView companyNameTV,companyManagerNameTV,stateNameTV,companyAddressTV,companyActivityTV,serviceNumberTV,companyFacebookTV,companyWhatsTV;

    /**
     * Each value comes from the arguments. A missing key gives null, which string concatenation
     * renders as "null" in the labels.
     */
    private String companyName,companyManagerName,stateName,companyAddress,companyActivity,serviceNumber,companyFacebook,companyWhats,imageURL;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //getting data from the fragment arguments bundle
        getData();

        View rootView = inflater.inflate(
                R.layout.fragment_company_details, container, false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();

        //initializing view components
        companyImage = rootView.findViewById(R.id.cds_logo_img);
        companyNameTV = rootView.findViewById(R.id.cds_company_name_tv);
        companyManagerNameTV = rootView.findViewById(R.id.cds_manager_name_tv);
        stateNameTV = rootView.findViewById(R.id.cds_state_name_tv);
        companyAddressTV = rootView.findViewById(R.id.cds_address_tv);
        companyActivityTV = rootView.findViewById(R.id.cds_activity_tv);
        serviceNumberTV = rootView.findViewById(R.id.cds_service_number_tv);
        companyFacebookTV = rootView.findViewById(R.id.cds_company_facebook_tv);
        companyWhatsTV = rootView.findViewById(R.id.cds_company_whats_tv);

        textViewsInteraction();

        // run() is called directly and needs both getData and the view lookups above to have
        // finished.
        run();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FontChangeCrawler fontChanger = new FontChangeCrawler(getActivity().getAssets(), "fonts/gess.otf");
        fontChanger.replaceFonts((ViewGroup) this.getView());
    }

    @Override
    public void run() {

        // loading image here into image component
        Glide.with(getActivity())
                .load(imageURL)
                .error(R.drawable.placeholder)
                .into(companyImage);

        // Each label joins a fixed caption with its value.
        companyNameTV.setText("اسم الشركة: "+companyName);
        companyManagerNameTV.setText("اسم المدير: " +companyManagerName);
        stateNameTV.setText("يخدم منطقة: " +stateName);
        companyAddressTV.setText("العنوان: " +companyAddress);
        companyActivityTV.setText("نشاط الشركة: " +companyActivity);
        serviceNumberTV.setText("خدمة العملاء: " +serviceNumber);
        companyFacebookTV.setText("فيسبوك: " +companyFacebook);
        companyWhatsTV.setText("واتساب: " +companyWhats);


    }

    public void textViewsInteraction(){

        //call to the service number
        serviceNumberTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call. Uri.encode escapes characters such as '#', so "123#" becomes "123%23"
                // instead of ending the tel: URI early.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:"+ Uri.encode(serviceNumber)));
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(callIntent);
            }
        });

        //go to facebook page
        companyFacebookTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Intent.ACTION_VIEW);
                // The stored value is used as the URI exactly as given. If no installed app
                // handles it, startActivity throws ActivityNotFoundException.
                i.setData(Uri.parse(companyFacebook));
                startActivity(i);
            }
        });

        //send whatsapp message with the current number
        companyWhatsTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the number is prefixed with the "+2" country code
                Uri uri = Uri.parse("smsto:" + Uri.encode("+2"+companyWhats));
                Intent i = new Intent(Intent.ACTION_SENDTO, uri);
                // setPackage limits the intent to WhatsApp, so startActivity throws
                // ActivityNotFoundException when that app is absent.
                i.setPackage("com.whatsapp");
                startActivity(i);

            }
        });
    }

    /**
     * Each key must match the one used by whoever builds the arguments bundle; note that
     * "managerName" maps to companyManagerName.
     */
    public void getData(){
        imageURL = getArguments().getString("imageURL");
        companyName = getArguments().getString("companyName");
        companyManagerName = getArguments().getString("managerName");
        stateName = getArguments().getString("stateName");
        companyAddress = getArguments().getString("companyAddress");
        companyActivity = getArguments().getString("companyActivity");
        serviceNumber = getArguments().getString("serviceNumber");
        companyFacebook = getArguments().getString("companyFacebook");
        companyWhats = getArguments().getString("companyWhats");

    }
}
