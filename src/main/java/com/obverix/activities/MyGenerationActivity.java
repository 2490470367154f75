/*
 * Hosts the two delivery-help fragments in a ViewPager and uses a RadioGroup as its tab bar,
 * keeping the two in step in both directions. Swiping to a page checks the radio button at the
 * same index, and checking a button moves the pager to its page. The fragment list and the title
 * list are parallel, so index 0 is the first tab and index 1 the second. The title bar's left
 * button closes the screen.
 */
package com.obverix.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaltavo.utils.ADDebugger;
import com.obverix.fragments.driver.GuysOffFragment;
import com.obverix.fragments.driver.PeopleOffFragment;

import java.util.ArrayList;

/**
 * 我的代送父窗口
 * <p>
 * 用{@link ViewPager}来切换 “找人代送”和“帮人代送”
 */
@SuppressLint("ResourceAsColor")
public class MyGenerationActivity extends FragmentActivity {

    public Button mBtnLeft;
    public Button mBtnRight;
    public TextView mTxtTitleContent;

    private ArrayList<Fragment> mFragmentSource;

    ArrayList<String> mTitleSource = new ArrayList<String>();

    private ViewPager mViewPager;

    private Fragment peopleoff;

    private Fragment guysoff;

    private RadioGroup mRgMyGeneration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, otherwise Android throws; here it
        // also runs before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mygeneration);
        try {

            mBtnLeft = (Button) findViewById(R.id.btn_title_left);
            mBtnLeft.setOnClickListener(mClickBackListener);
            mBtnRight = (Button) findViewById(R.id.btn_title_right);
            mTxtTitleContent = (TextView) findViewById(R.id.txt_title_content);
        } catch (final NullPointerException e) {
            e.printStackTrace();
            ADDebugger.LogInfo("title widgets are not included!");
        }
        mBtnLeft.setVisibility(View.VISIBLE);
        mTxtTitleContent.setText("我的代送");
        mViewPager = (ViewPager) findViewById(R.id.viewpager_mygeneration);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Relies on the group's children being the radio buttons in page order, so page index
            // n checks child n.
            @Override
            public void onPageSelected(int position) {
                // 将页面序号对应的单选按钮设为选中状态
                ((RadioButton) mRgMyGeneration.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Assigned before the adapter is set, so the page listener registered above has a group to
        // update when pages change.
        mRgMyGeneration = (RadioGroup) findViewById(R.id.rg_mygeneration);
        mRgMyGeneration.setOnCheckedChangeListener(mCheckedChangeListener);
        peopleoff = new PeopleOffFragment();
        guysoff = new GuysOffFragment();

        // Insertion order fixes the page index: the first fragment is page 0 and the second is
        // page 1, matching the radio ids used in mCheckedChangeListener.
        mFragmentSource = new ArrayList<Fragment>();
        mFragmentSource.add(peopleoff);
        mFragmentSource.add(guysoff);
        mTitleSource.add("找人代送");
        mTitleSource.add("帮人代送");
        mViewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));


        ((RadioButton) mRgMyGeneration.getChildAt(0)).setChecked(true);
    }

    /**
     * Moving the pager fires onPageSelected, which checks the same button again. Checking an
     * already checked RadioButton changes nothing, so the two listeners do not loop.
     */
    RadioGroup.OnCheckedChangeListener mCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_mygeneration_wanthelp:
                    mViewPager.setCurrentItem(0);
                    break;
                case R.id.rb_mygeneration_gotohelp:
                    mViewPager.setCurrentItem(1);
                    break;
            }
        }
    };

    /**
     * 控制ViewPager的Adapter
     */
    public class MyViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * getItem returns the prebuilt fragment instances from mFragmentSource, and getPageTitle
         * reads the title at the same index.
         */
        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentSource.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentSource.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleSource.get(position);
        }
    }

    /**
     * Closes the activity when the title bar's left button is clicked; other views using this
     * listener do nothing.
     */
    public View.OnClickListener mClickBackListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_title_left:
                    MyGenerationActivity.this.finish();
                    break;

                default:
                    break;
            }

        }
    };

}
