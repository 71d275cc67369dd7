/*
 * Hosts five fragments in a pager that a bottom radio group drives: setView builds the pager and
 * its adapter over the pages array, then setEvent maps each checked radio id to a page index.
 * TAB_IDS and pages are parallel arrays, so the n-th tab must belong to the n-th fragment.
 */
package com.welvoria.apps.android.delivery.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.RadioGroup;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.ui.carray.CarryFragment;
import com.welvoria.apps.android.delivery.ui.deliver.DeliverFragment;
import com.welvoria.apps.android.delivery.ui.find.FindFragment;
import com.welvoria.apps.android.delivery.ui.logistics.LogisticsFragment;
import com.welvoria.apps.android.delivery.ui.me.MeFragment;
import com.welvoria.apps.android.delivery.view.NoScrollViewPager;

// 主页面：底部标签切换发货、找货、物流、搬运、我的
public class MainActivity extends FragmentActivity {
    /**
     * Order must match pages; checking rbtnLogistics4Main finds index 2 and shows the
     * LogisticsFragment at pages[2].
     */
    private static final int[] TAB_IDS = {R.id.rbtnDeliver4Main, R.id.rbtnFind4Main,
            R.id.rbtnLogistics4Main, R.id.rbtnCarry4Main, R.id.rbtnMe4Main};

    private NoScrollViewPager viewPager;
    private RadioGroup rgTabs;
    /**
     * Created once per activity instance; the adapter hands back these same objects instead of
     * building new fragments.
     */
    private final Fragment[] pages = {new DeliverFragment(), new FindFragment(), new LogisticsFragment(), new CarryFragment(), new MeFragment()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        setView(); // 数据绑定
        setEvent(); // 事件绑定
    }

    // view data
    private void setView() {
        viewPager = (NoScrollViewPager) findViewById(R.id.viewPager4Main);
        rgTabs = (RadioGroup) findViewById(R.id.rgTabs4Main);
        // A limit equal to the page count keeps every other page alive, so switching tabs does not
        // tear down fragment views.
        viewPager.setOffscreenPageLimit(pages.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
    }

    // bind event
    private void setEvent() {
        // 标签切换页面
        rgTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TAB_IDS.length; i++) {
                    if (TAB_IDS[i] == checkedId) {
                        // Passing false switches pages without the sliding animation.
                        viewPager.setCurrentItem(i, false);
                    }
                }
            }
        });
    }
}
