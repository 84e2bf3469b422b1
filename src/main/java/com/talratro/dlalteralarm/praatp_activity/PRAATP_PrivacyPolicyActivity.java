/*
 * Shows the app's privacy policy page from a bundled HTML asset in a WebView, with a toolbar back
 * button and a banner ad in a container below it. onCreate sets the layout, keeps the screen on,
 * and sets the status bar by API level. It then wires the back button, builds and loads the ad,
 * and loads the page. onDestroy releases the ad that loadBannerAd created.
 */
package com.talratro.dlalteralarm.praatp_activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talratro.dlalteralarm.R;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class PRAATP_PrivacyPolicyActivity extends AppCompatActivity {
    Toolbar toolbar;

    private AdView bannerAd;

    // Sets or clears the given window flags.
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Builds the ad in code and appends it to the bannerads_placement container, so it must run
     * after setContentView or the container lookup finds nothing.
     */
    void loadBannerAd() {
        bannerAd = new AdView(this, getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.bannerads_placement);
        adContainer.addView(bannerAd);
        bannerAd.loadAd();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.praatp_activity_privacy_policy);


        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);



        // On API 19–20 the status bar is made translucent. From 19 up, the content is laid out
        // behind the status bar. From 21 up, the translucent flag is cleared again and a solid
        // status bar color is set instead, because a set translucent flag keeps that color from
        // showing.
        int currentApiVersion = Build.VERSION.SDK_INT;


        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && currentApiVersion < Build.VERSION_CODES.LOLLIPOP) {

            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        if (currentApiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(getResources().getColor(R.color.transfer_white));
        }



        toolbar = findViewById(R.id.toolbar);
        ImageView backToolbar = toolbar.findViewById(R.id.back);
        backToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        loadBannerAd();





        WebView webView = findViewById(R.id.privacypolicyweb);
        webView.getSettings().setJavaScriptEnabled(true); // enable javascript


        webView.loadUrl("file:///android_asset/html/praatp_privacypolicy.html");

    }


    @Override
    protected void onDestroy() {
        // bannerAd is still null if onCreate stopped before loadBannerAd ran.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }
}
