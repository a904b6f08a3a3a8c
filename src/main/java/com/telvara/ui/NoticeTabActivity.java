/*
 * Shows an announcements screen by swapping one of two notice fragments into a LinearLayout
 * container, choosing which one from the session user type and the intent extras. onCreate sets
 * the toolbar title and builds the tabs. It then copies intent extras into the shared fragmentArgs
 * bundle and shows the first fragment through showFragment. Selecting a tab calls loadTabFragment,
 * which rebuilds fragmentArgs and replaces the container's fragment. Back presses go first to
 * fragments that implement BackPressHandler. A pager adapter with the same selection logic is only
 * created in onResume, when pagerAdapter is already non-null and ViewDetailsActivity.dataChanged
 * is set.
 */
package com.telvara.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayout.Tab;
import com.telvara.Fragment.NewNoticeFragment;
import com.telvara.Fragment.PreviousNoticeFragment;
import com.telvara.R;
import com.telvara.utils.AppUtils;
import com.telvara.utils.SessionPrefs;

import java.util.List;

import app.base.ui.BackPressHandler;
import app.base.ui.BaseActivity;

public class NoticeTabActivity extends BaseActivity {
 
    /**
     * Container that showFragment replaces into; it stays visible while viewPager is hidden.
     */
    @BindView(R.id.pagerNew)
    LinearLayout mPager;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    /**
     * Hidden at startup; it only receives an adapter in onResume.
     */
    @BindView(R.id.pager)
    ViewPager viewPager;

    /**
     * onResume replaces this adapter only when it is already non-null.
     */
    private TabPagerAdapter pagerAdapter;
    /**
     * Shared by onCreate, showFragment and loadTabFragment: whichever method filled it last
     * supplies the arguments for the next fragment shown.
     */
    Bundle fragmentArgs=new Bundle();
    /**
     * Stays empty unless the extra_activity_from extra equals "AdminTeacher" or
     * "AdminTeacherNotice", ignoring case; any other value leaves it empty.
     */
    private String activityFrom = "";

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_tab_homework;
    }

    /**
     * Replaces whatever fragment is in R.id.pagerNew, so only one notice fragment lives in the
     * container at a time; commit schedules the change rather than running it immediately.
     */
    public void showFragment(Fragment fragment) {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.pagerNew, fragment);

        // This overrides any bundle the caller attached, but every caller fills this same
        // fragmentArgs object, so the fragment ends up with the same arguments.
        fragment.setArguments(fragmentArgs);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();

    }

    @Override
    public void onBackPressed() {
        boolean isBackPressed = false;

        // Get the FragmentManager and all Fragments in that
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();

        // Let the first fragment that handles the back press consume it
        for(Fragment fragment : fragments) {
            if(fragment instanceof BackPressHandler) {
                isBackPressed = ((BackPressHandler) fragment).handleBackPress();
                if(isBackPressed) {
                    break;
                }
            }
        }

        // If no Fragment need to handle back press call the super
        if(!isBackPressed) {
            super.onBackPressed();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @BindView fields are looked up here, so mPager, tabLayout and viewPager are null
        // until this call.
        ButterKnife.bind(this);

        if(hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
            getSupportActionBar().setTitle("Messages" );

        }

        // Overrides the "Messages" title set above; for example a CLASS_NAME extra of "7B" gives
        // "Announcements - 7B".
        if(getIntent().getExtras().containsKey("TelvaRa.intent.extra.CLASS_NAME"))
        {
            getSupportActionBar().setTitle("Announcements" + " - " + getIntent().getExtras().getString("TelvaRa.intent.extra.CLASS_NAME"));
        }
        else
        {
            getSupportActionBar().setTitle(AppUtils.toTitle("Announcements" ));
        }

        // User type 1 without the teacher-dashboard extra gets a single blank tab with a
        // transparent indicator and a hidden tab bar, so only the previous-notice list is
        // reachable. Every other case gets two tabs, and their positions 0 and 1 match the switch
        // cases in loadTabFragment and getItem.
        if(SessionPrefs.getUserType(this)==1 && !getIntent().getExtras().containsKey("TelvaRa.intent.extra.IS_TEACHER_DASHBORAD"))
        {
            Tab tab=tabLayout.newTab();
            tab.setText("");
            tabLayout.addTab(tab);
            tabLayout.setSelectedTabIndicatorColor( getResources().getColor(android.R.color.transparent));
            tabLayout.setVisibility(View.GONE);

        }
        else
        {
            Tab tab=tabLayout.newTab();
            tab.setText("Create");
            tabLayout.addTab(tab);

            Tab tab1=tabLayout.newTab();
            tab1.setText("Previous");
            tabLayout.addTab(tab1);
        }

        // Normal and selected text share one colour, so the selected tab is shown only by the
        // indicator.
        tabLayout.setTabTextColors(Color.BLACK,
                Color.BLACK);

        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("extra_activity_from")) {
                if (getIntent().getExtras().getString("extra_activity_from").equalsIgnoreCase("AdminTeacher") ||
                        getIntent().getExtras().getString("extra_activity_from").equalsIgnoreCase("AdminTeacherNotice")) {
                    activityFrom = getIntent().getExtras().getString("extra_activity_from");
                }
            }
        }

        Fragment fragment;
        // Uses the same condition as the tab setup, so the first fragment matches the default
        // selected tab: PreviousNoticeFragment for the single hidden tab, NewNoticeFragment for
        // position 0 ("Create").
        if(SessionPrefs.getUserType(this)==1 && !getIntent().getExtras().containsKey("TelvaRa.intent.extra.IS_TEACHER_DASHBORAD")) {
            fragment = new PreviousNoticeFragment();

            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("TelvaRa.intent.extra.TEACHER_CLASS_ID")) {
                    // Integer extras are copied only when their key exists, so the fragment can
                    // tell an absent value from a present one.
                    fragmentArgs.putInt("TelvaRa.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("TelvaRa.intent.extra.TEACHER_CLASS_ID", -1));
                }
                fragmentArgs.putBoolean("TelvaRa.intent.extra.DATE", getIntent().getBooleanExtra("TelvaRa.intent.extra.DATE", false));

                if (getIntent().getExtras().containsKey("TelvaRa.intent.extra.CLASS_ID")) {
                    fragmentArgs.putInt("TelvaRa.intent.extra.CLASS_ID", getIntent().getIntExtra("TelvaRa.intent.extra.CLASS_ID", -1));
                }

                fragmentArgs.putString("TelvaRa.intent.extra.CLASS_NAME", getIntent().getExtras().getString("TelvaRa.intent.extra.CLASS_NAME"));
                fragmentArgs.putBoolean("TelvaRa.intent.extra.DATE", getIntent().getBooleanExtra("TelvaRa.intent.extra.DATE", false));
                // This branch always marks the fragment as admin, whatever the intent says.
                fragmentArgs.putBoolean("TelvaRa.intent.extra.is_admin", true);
                // Teacher ids are forwarded only when activityFrom is one of the two admin
                // sources; the extra_activity_from flag is set only for "AdminTeacherNotice".
                if (!TextUtils.isEmpty(activityFrom)) {
                    if (activityFrom.equalsIgnoreCase("AdminTeacherNotice")) {
                        fragmentArgs.putBoolean("extra_activity_from", true);
                    }
                    fragmentArgs.putString("TelvaRa.intent.extra.TEACHER_ID", getIntent().getExtras().getString("TelvaRa.intent.extra.TEACHER_ID"));
                    fragmentArgs.putString("TelvaRa.intent.extra.USer_TEACHER_ID", getIntent().getExtras().getString("TelvaRa.intent.extra.USer_TEACHER_ID"));
                }

                fragment.setArguments(fragmentArgs);
            }
        }else {
            fragment = new NewNoticeFragment();

            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("TelvaRa.intent.extra.TEACHER_CLASS_ID")) {
                    fragmentArgs.putInt("TelvaRa.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("TelvaRa.intent.extra.TEACHER_CLASS_ID", -1));
                }
                fragmentArgs.putBoolean("TelvaRa.intent.extra.DATE", getIntent().getBooleanExtra("TelvaRa.intent.extra.DATE", false));

                if (getIntent().getExtras().containsKey("TelvaRa.intent.extra.CLASS_ID")) {
                    fragmentArgs.putInt("TelvaRa.intent.extra.CLASS_ID", getIntent().getIntExtra("TelvaRa.intent.extra.CLASS_ID", -1));
                }
                if (getIntent().getExtras().containsKey("TelvaRa.intent.extra.SUBID")) {
                    fragmentArgs.putString("TelvaRa.intent.extra.SUBID", getIntent().getExtras().getString("TelvaRa.intent.extra.SUBID"));
                }

                // Unlike the other branch, the admin flag is copied from the intent only when that
                // key exists, and is otherwise left out.
                if (getIntent().getExtras().containsKey(AppUtils.is_admin)) {
                    fragmentArgs.putBoolean(AppUtils.is_admin, getIntent().getBooleanExtra(AppUtils.is_admin, false));
                }

                fragment.setArguments(fragmentArgs);
            }
        }
        showFragment(fragment);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The fragment container replaces the ViewPager on screen, so switching tabs is driven by
        // the listener below rather than by paging.
        mPager.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);

        // Swap the shown fragment when a tab is selected
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                loadTabFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(Tab tab) {

            }

            @Override
            public void onTabReselected(Tab tab) {

            }
        });
    }


    /**
     * The toolbar up arrow goes through onBackPressed so fragments can intercept it as well.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void loadTabFragment(int selectedTabPosition) {
        Fragment fragment=null;
        // Starting from a fresh bundle stops keys from the previous tab from carrying over. For
        // example, after Create has stored SUBID, switching to Previous gives only
        // TEACHER_CLASS_ID, DATE and APPROVAL_STATUS.
        fragmentArgs = new Bundle();

        // In single-tab mode the selected position is ignored and the previous-notice list is
        // always reloaded.
        if(SessionPrefs.getUserType(this)==1 && !getIntent().getExtras().containsKey("TelvaRa.intent.extra.IS_TEACHER_DASHBORAD")) {

                fragment = new PreviousNoticeFragment();
                if (getIntent().getExtras() != null) {
                    if (getIntent().getExtras().containsKey("TelvaRa.intent.extra.TEACHER_CLASS_ID")) {
                        fragmentArgs.putInt("TelvaRa.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("TelvaRa.intent.extra.TEACHER_CLASS_ID", -1));
                    }
                    fragmentArgs.putBoolean("TelvaRa.intent.extra.DATE", getIntent().getBooleanExtra("TelvaRa.intent.extra.DATE", false));

                    if (getIntent().getExtras().containsKey("TelvaRa.intent.extra.CLASS_ID")) {
                        fragmentArgs.putInt("TelvaRa.intent.extra.CLASS_ID", getIntent().getIntExtra("TelvaRa.intent.extra.CLASS_ID", -1));
                    }

                    fragmentArgs.putString("TelvaRa.intent.extra.CLASS_NAME", getIntent().getExtras().getString("TelvaRa.intent.extra.CLASS_NAME"));
                    fragmentArgs.putBoolean("TelvaRa.intent.extra.DATE", getIntent().getBooleanExtra("TelvaRa.intent.extra.DATE", false));
                    fragmentArgs.putBoolean("TelvaRa.intent.extra.is_admin", true);
                    if (!TextUtils.isEmpty(activityFrom)) {
                        if (activityFrom.equalsIgnoreCase("AdminTeacherNotice")) {
                            fragmentArgs.putBoolean("extra_activity_from", true);
                        }
                        fragmentArgs.putString("TelvaRa.intent.extra.TEACHER_ID", getIntent().getExtras().getString("TelvaRa.intent.extra.TEACHER_ID"));
                        fragmentArgs.putString("TelvaRa.intent.extra.USer_TEACHER_ID", getIntent().getExtras().getString("TelvaRa.intent.extra.USer_TEACHER_ID"));
                    }

                    fragment.setArguments(fragmentArgs);
                }

        }else{
        switch (selectedTabPosition) {

            case 0:
                fragment = new NewNoticeFragment();


                if (getIntent().getExtras() != null) {
                    if (getIntent().getExtras().containsKey("TelvaRa.intent.extra.TEACHER_CLASS_ID")) {
                        fragmentArgs.putInt("TelvaRa.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("TelvaRa.intent.extra.TEACHER_CLASS_ID", -1));
                    }
                    fragmentArgs.putBoolean("TelvaRa.intent.extra.DATE", getIntent().getBooleanExtra("TelvaRa.intent.extra.DATE", false));

                    if (getIntent().getExtras().containsKey("TelvaRa.intent.extra.CLASS_ID")) {
                        fragmentArgs.putInt("TelvaRa.intent.extra.CLASS_ID", getIntent().getIntExtra("TelvaRa.intent.extra.CLASS_ID", -1));
                    }
                    if (getIntent().getExtras().containsKey("TelvaRa.intent.extra.SUBID")) {
                        fragmentArgs.putString("TelvaRa.intent.extra.SUBID", getIntent().getExtras().getString("TelvaRa.intent.extra.SUBID"));
                    }

                    if (getIntent().getExtras().containsKey(AppUtils.is_admin)) {
                        fragmentArgs.putBoolean(AppUtils.is_admin, getIntent().getBooleanExtra(AppUtils.is_admin, false));
                    }

                    fragment.setArguments(fragmentArgs);
                }

                break;
            case 1:
                fragment = new PreviousNoticeFragment();
                if (getIntent().getExtras() != null) {
                    if (getIntent().getExtras().containsKey("TelvaRa.intent.extra.TEACHER_CLASS_ID")) {
                        fragmentArgs.putInt("TelvaRa.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("TelvaRa.intent.extra.TEACHER_CLASS_ID", -1));
                    }
                    fragmentArgs.putBoolean("TelvaRa.intent.extra.DATE", getIntent().getBooleanExtra("TelvaRa.intent.extra.DATE", false));
                    // In two-tab mode the Previous tab passes APPROVAL_STATUS and no class id,
                    // class name or admin flag, unlike the single-tab branch.
                    fragmentArgs.putBoolean("TelvaRa.intent.extra.APPROVAL_STATUS", true);

                    fragment.setArguments(fragmentArgs);
                }
                break;
            default:
                // Positions other than 0 and 1 leave the current fragment in place.
                return;

        }

        }
        showFragment(fragment);
    }

    /**
     * Pager version of the same fragment selection: it builds a new fragment for each requested
     * position and reports a page count that is fixed when the adapter is constructed.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {

        int tabCount;


        public TabPagerAdapter(FragmentManager fm, int tabCount) {
            super(fm);
            this.tabCount = tabCount;
        }

        @Override
        public Fragment getItem(int position) {
            //Returning the current tabs
            Fragment fragment=null;
            // A local bundle that shadows the activity field, so pager pages never share argument
            // state with showFragment.
            Bundle fragmentArgs=new Bundle();


            if(SessionPrefs.getUserType(NoticeTabActivity.this)==1 && !getIntent().getExtras().containsKey("TelvaRa.intent.extra.IS_TEACHER_DASHBORAD")) {

                fragment = new PreviousNoticeFragment();
                if (getIntent().getExtras() != null) {
                    if (getIntent().getExtras().containsKey("TelvaRa.intent.extra.TEACHER_CLASS_ID")) {
                        fragmentArgs.putInt("TelvaRa.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("TelvaRa.intent.extra.TEACHER_CLASS_ID", -1));
                    }
                    fragmentArgs.putBoolean("TelvaRa.intent.extra.DATE", getIntent().getBooleanExtra("TelvaRa.intent.extra.DATE", false));

                    if (getIntent().getExtras().containsKey("TelvaRa.intent.extra.CLASS_ID")) {
                        fragmentArgs.putInt("TelvaRa.intent.extra.CLASS_ID", getIntent().getIntExtra("TelvaRa.intent.extra.CLASS_ID", -1));
                    }

                    fragmentArgs.putString("TelvaRa.intent.extra.CLASS_NAME", getIntent().getExtras().getString("TelvaRa.intent.extra.CLASS_NAME"));
                    fragmentArgs.putBoolean("TelvaRa.intent.extra.DATE", getIntent().getBooleanExtra("TelvaRa.intent.extra.DATE", false));
                    fragmentArgs.putBoolean("TelvaRa.intent.extra.is_admin", true);
                    if (!TextUtils.isEmpty(activityFrom)) {
                        if (activityFrom.equalsIgnoreCase("AdminTeacherNotice")) {
                            fragmentArgs.putBoolean("extra_activity_from", true);
                        }
                        fragmentArgs.putString("TelvaRa.intent.extra.TEACHER_ID", getIntent().getExtras().getString("TelvaRa.intent.extra.TEACHER_ID"));
                        fragmentArgs.putString("TelvaRa.intent.extra.USer_TEACHER_ID", getIntent().getExtras().getString("TelvaRa.intent.extra.USer_TEACHER_ID"));
                    }

                    fragment.setArguments(fragmentArgs);
                }

            }else
            switch (position) {

                case 0:

                    fragment = new NewNoticeFragment();


                    if (getIntent().getExtras() != null) {
                        if (getIntent().getExtras().containsKey("TelvaRa.intent.extra.TEACHER_CLASS_ID")) {
                            fragmentArgs.putInt("TelvaRa.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("TelvaRa.intent.extra.TEACHER_CLASS_ID", -1));
                        }
                        fragmentArgs.putBoolean("TelvaRa.intent.extra.DATE", getIntent().getBooleanExtra("TelvaRa.intent.extra.DATE", false));

                        if (getIntent().getExtras().containsKey("TelvaRa.intent.extra.CLASS_ID")) {
                            fragmentArgs.putInt("TelvaRa.intent.extra.CLASS_ID", getIntent().getIntExtra("TelvaRa.intent.extra.CLASS_ID", -1));
                        }
                        if (getIntent().getExtras().containsKey("TelvaRa.intent.extra.SUBID")) {
                            fragmentArgs.putString("TelvaRa.intent.extra.SUBID", getIntent().getExtras().getString("TelvaRa.intent.extra.SUBID"));
                        }

                        if (getIntent().getExtras().containsKey(AppUtils.is_admin)) {
                            fragmentArgs.putBoolean(AppUtils.is_admin, getIntent().getBooleanExtra(AppUtils.is_admin, false));
                        }

                        fragment.setArguments(fragmentArgs);
                    }
                    break;
                case 1:

                    fragment = new PreviousNoticeFragment();
                    if (getIntent().getExtras() != null) {
                        if (getIntent().getExtras().containsKey("TelvaRa.intent.extra.TEACHER_CLASS_ID")) {
                            fragmentArgs.putInt("TelvaRa.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("TelvaRa.intent.extra.TEACHER_CLASS_ID", -1));
                        }
                        fragmentArgs.putBoolean("TelvaRa.intent.extra.DATE", getIntent().getBooleanExtra("TelvaRa.intent.extra.DATE", false));
                        fragmentArgs.putBoolean("TelvaRa.intent.extra.APPROVAL_STATUS", true);

                        fragment.setArguments(fragmentArgs);
                    }
                    break;
            }
            // In two-tab mode, positions other than 0 and 1 return null.
            return fragment;
        }

        @Override
        public int getCount() {
            return tabCount;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (pagerAdapter != null && ViewDetailsActivity.dataChanged) {
            // The new adapter takes the current tab count: 1 in single-tab mode, 2 otherwise.
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
            viewPager.setAdapter(pagerAdapter);
            // Position 1 is the Previous page in two-tab mode.
            viewPager.setCurrentItem(1);
            ViewDetailsActivity.dataChanged = false;
        }


    }
}
