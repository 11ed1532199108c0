/*
 * Shows a programme's project topics in four swipeable tabs, one per project status. onCreate
 * reads the programme name, programme id and academic year from the launching Intent and puts the
 * name in the toolbar. It then gives the pager an adapter that builds one TopicsFragment per tab
 * from that tab's status code, the year and the id. The tab strip takes its labels from the
 * adapter's page titles.
 */
package org.galrinex.ceng;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public class ProjectTopics extends AppCompatActivity {
    /*One TopicsFragment a category of project_status; "3" is no topic yet*/
    private static final String[] TITLES = {"Pending", "Approved", "Rejected", "No topic"};
    /**
     * TITLES[i] labels CATEGORIES[i], so both arrays must keep the same order and length, or
     * getPageTitle can run past TITLES.
     */
    private static final String[] CATEGORIES = {"2", "1", "0", "3"};
    private AppConfig func = new AppConfig();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_topics);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        func.setStatusBarColor(this);

        Intent mProjectTopics = getIntent();
        // getSupportActionBar is non-null only because setSupportActionBar ran first.
        getSupportActionBar().setTitle(mProjectTopics.getStringExtra("programme"));
        final String programme_id = mProjectTopics.getStringExtra("programme_id");
        final String current_acyear = mProjectTopics.getStringExtra("current_acyear");

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 gives the fragment for status "2", labelled Pending.
                return new TopicsFragment(CATEGORIES[position], current_acyear, programme_id);
            }

            @Override
            public int getCount() {
                return CATEGORIES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }
}
