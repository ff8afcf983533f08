/*
 * Hosts the app's fragments in R.id.container and picks the first one from the launching Intent.
 * onCreate sets up the toolbar and the custom font, then reads the "fragment", "title", "message"
 * and "image" extras. When "fragment" is present, the title chooses a content screen; otherwise
 * the splash screen starts the flow. Back presses go through the normal handling first and are
 * then reported to InfoContinue.
 */
package com.cymenix.man.android.bluewater.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;

import com.cymenix.man.android.bluewater.R;
import com.cymenix.man.android.bluewater.fragment.DashboardScreen;
import com.cymenix.man.android.bluewater.fragment.ImportantInfoScreen;
import com.cymenix.man.android.bluewater.fragment.MaintenancePricesScreen;
import com.cymenix.man.android.bluewater.fragment.ProductsScreen;
import com.cymenix.man.android.bluewater.fragment.followUpCardScreen.FollowUpCardScreen;
import com.cymenix.man.android.bluewater.fragment.loginScreen.InfoContinue;
import com.cymenix.man.android.bluewater.fragment.loginScreen.SplashScreen;
import com.cymenix.man.android.bluewater.utility.FontChangeCrawler;

public class DashboardActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private String fragmentType="";
    private String title="";
    private String message="";
    private String image="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_main);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // RESULT_OK is set before any fragment runs, so a caller that started this activity for a
        // result gets OK unless something later replaces it.
        setResult(Activity.RESULT_OK);
        // Applies the gess.otf asset font to the views under the activity's content root, as
        // inflated by setContentView above.
        FontChangeCrawler f = new FontChangeCrawler(getAssets(), "fonts/gess.otf");
        ViewGroup vg = findViewById(android.R.id.content);
        f.replaceFonts(vg);
        fragmentType = getIntent().getStringExtra("fragment");
        title=getIntent().getStringExtra("title");
        message=getIntent().getStringExtra("message");
        image=getIntent().getStringExtra("image");
        // This runs only on a fresh start. After recreation the FragmentManager restores the
        // previous fragment itself, and committing here again would put a second one in the
        // container.
        if(savedInstanceState==null){
            // A non-null "fragment" extra selects a screen by exact match of the "title" extra
            // against four fixed titles, and any other title falls back to DashboardScreen. The
            // value of "fragment" itself is never inspected.
            if(fragmentType!=null) {
                if (title.equals("منتج جديد")) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, new ProductsScreen()).commit();
                }else if (title.equals("خطة اسعار جديده")) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, new MaintenancePricesScreen()).commit();
                }else if (title.equals("كارت متابعة")) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, new FollowUpCardScreen()).commit();
                }else if (title.equals("معلومة تهمك")) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, new ImportantInfoScreen()).commit();
                }else{
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, new DashboardScreen()).commit();
                }
            }else {
                // This is the path taken when the Intent carries no "fragment" extra: the splash
                // screen is added with add rather than replace.
                getSupportFragmentManager().beginTransaction().add(R.id.container, new SplashScreen()).commit();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // super runs first, so the back stack entry or the activity is popped before InfoContinue
        // is told about the press.
        super.onBackPressed();
        InfoContinue.onBackButtonPressed();
    }


}
