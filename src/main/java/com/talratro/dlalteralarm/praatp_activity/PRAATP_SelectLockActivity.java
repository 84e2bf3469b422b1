/*
 * Hosts the PIN and pattern setup pages as two tabs on a pager and decides where back navigation
 * leads. onCreate sets up the window, finds the views and calls initViews, which builds the pager
 * adapter and picks the opening tab from the BackFrom extra. It then reads the OnBackpress and
 * TempPattern extras that onBackPressed uses. Back navigation either opens the settings, PIN or
 * pattern screen named by OnBackpress, restoring the saved pattern into Hawk when leaving a
 * pattern change, or calls finishAffinity.
 */
package com.talratro.dlalteralarm.praatp_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.password.ui.PatternLockFragment;
import app.password.ui.SetPasswordFragment;

import com.orhanobut.hawk.Hawk;

import com.talratro.dlalteralarm.R;
import com.talratro.dlalteralarm.praatp_model.PRAATP_CustomViewPager;
import com.talratro.dlalteralarm.praatp_patternlock.PRAATP_PatternActivity;
import com.talratro.dlalteralarm.praatp_pinlock.PRAATP_EnterPin;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class PRAATP_SelectLockActivity extends AppCompatActivity {
    private String tag = "PRAATP_SelectLockActivity";
    /**
     * Must be assigned before initViews runs, because initViews attaches its click listener.
     */
    ImageView backButton;
    PRAATP_CustomViewPager viewPager;
    LockPagerAdapter adapter;
    TabLayout tabLayout;
    String backAction;
    /**
     * Pattern passed in as the TempPattern extra; it is written back under patternKey when backing
     * out of a pattern change.
     */
    String tempPattern;
    /**
     * This is the same Hawk key under which the security question screen stores a new pattern.
     */
    private String patternKey = "mypattern";
    FrameLayout hideMainFrame;

    public static void setWindowFlag(Activity activity, final int flags, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= flags;
        } else {
            winParams.flags &= ~flags;
        }
        win.setAttributes(winParams);
    }

    /**
     * The order of insertion sets the page indices: 0 is the PIN page and 1 the pattern page, and
     * initViews relies on this when choosing the opening tab. The padding spaces in the titles
     * appear in the tab labels.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new LockPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new SetPasswordFragment(), "     Pin     ");
        adapter.addFragment(new PatternLockFragment(), "   Pattern   ");
        viewPager.setAdapter(adapter);

    }

    public void initViews() {
        viewPager = findViewById(R.id.Viewpager);
        tabLayout = findViewById(R.id.sliding_tabs);
        viewPager.setPagingEnabled(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.i(tag, " position ::: " + position);
            }
        });

        setupViewPager(viewPager);

        // If the BackFrom extra is missing, equalsIgnoreCase throws on null; the catch leaves the
        // pager on its default first page, which is the PIN tab.
        try {
            String backFrom = getIntent().getStringExtra("BackFrom");
            if (backFrom.equalsIgnoreCase("pattern_activity")) {
                viewPager.setCurrentItem(1);
            } else {
                viewPager.setCurrentItem(0);
            }
        } catch (Exception e) {

        }
        // The tabs are linked after setCurrentItem, so they start on the chosen page.
        tabLayout.setupWithViewPager(viewPager);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Keeps fragments and titles in parallel lists, so each index pairs a page with its tab label.
     * addFragment adds to both lists together, and getItem returns the instance built in
     * setupViewPager.
     */
    class LockPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public LockPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return titles.get(i);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }

    /**
     * backAction names the screen that opened this one, and each known value opens the matching
     * screen and finishes this one. Any other value, or a null one whose equalsIgnoreCase throws,
     * ends in finishAffinity, or in plain finish below API 16.
     */
    @Override
    public void onBackPressed() {
        int current = Build.VERSION.SDK_INT;
        try {
            if (backAction.equalsIgnoreCase("Change_pattern")) {
                // Puts the earlier pattern back under patternKey, so leaving a pattern change
                // keeps the old pattern.
                Hawk.put(patternKey, tempPattern);
                startActivity(new Intent(PRAATP_SelectLockActivity.this, PRAATP_MotionSetting.class));
                finish();
            } else if (backAction.equalsIgnoreCase("Change_pin")) {
                startActivity(new Intent(PRAATP_SelectLockActivity.this, PRAATP_MotionSetting.class));
                finish();
            } else if (backAction.equalsIgnoreCase("Forgot_pin")) {
                startActivity(new Intent(PRAATP_SelectLockActivity.this, PRAATP_EnterPin.class));
                finish();
            } else if (backAction.equalsIgnoreCase("Forgot_pattern")) {
                startActivity(new Intent(PRAATP_SelectLockActivity.this, PRAATP_PatternActivity.class));
                finish();

        } else {
                if (current >= Build.VERSION_CODES.JELLY_BEAN) {
                    finishAffinity();
                } else {
                    finish();
                }
            }
        } catch (Exception e) {
            if (current >= Build.VERSION_CODES.JELLY_BEAN) {
                finishAffinity();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.praatp_activity_select_lock);
        // Keeps the display on while this screen is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(PRAATP_SelectLockActivity.this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(PRAATP_SelectLockActivity.this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(getResources().getColor(R.color.transfer_white));
        }
        ImageView check = findViewById(R.id.ivcheck);
        hideMainFrame = findViewById(R.id.hidemain);
        ImageView delete = findViewById(R.id.iv_delete);
        LinearLayout unhide = findViewById(R.id.unhide);
        backButton = findViewById(R.id.backiv);
        TextView title = findViewById(R.id.actionbar_title);
        TextView selected = findViewById(R.id.selected);
        TextView restore = findViewById(R.id.restore);
        LinearLayout actionbar = findViewById(R.id.actionbar);
        LinearLayout ivCheckll = findViewById(R.id.ivcheckll);
        LinearLayout password = findViewById(R.id.passwordll);
        // initViews runs before the extras below are read. Only onBackPressed uses backAction and
        // tempPattern, so this order does not affect the pager.
        initViews();
        try {
            // A missing extra gives null here, not the string null; the catch handles only a
            // thrown exception.
            backAction = getIntent().getStringExtra("OnBackpress");
        } catch (Exception e) {
            backAction = "null";
        }
        try {
            // Hawk is initialised here, before the Change_pattern back navigation writes to it.
            Hawk.init(this).build();
            // If Hawk.init(this).build() throws, tempPattern is left empty and the extra is never read.
            tempPattern = getIntent().getStringExtra("TempPattern");
        } catch (Exception e) {
            tempPattern = "";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
