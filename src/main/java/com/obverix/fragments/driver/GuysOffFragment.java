/*
 * Displays four fixed sample entries, each a date and a name, in a ListView. onCreate inflates the
 * layout once and keeps it in mMainView, which onCreateView returns each time it is asked.
 * onFragmentChildInit binds an empty ConfirmedModel list to the list view through a
 * PeopleOffAdapter, and onFragmentPrepareData fills that list with initData. Because initData uses
 * the list and the adapter created during init, init has to run first.
 */
package com.obverix.fragments.driver;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obverix.activities.R;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.base.BaseFragment;
import com.obverix.models.ConfirmedModel;

import java.util.ArrayList;

public class GuysOffFragment extends BaseFragment {
    private View mMainView;
    private ListView mListRestaurant;
    private ArrayList<ConfirmedModel> source;
    private PeopleOffAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The cached view may still be inside an earlier container. A view that has a parent
        // cannot be added again, so it is removed from that container first.
        ViewGroup vg = (ViewGroup) mMainView.getParent();
        if (vg != null) {
            vg.removeView(mMainView);
        }
        return mMainView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // attachToRoot is false, so the pager view found in the activity only supplies layout
        // parameters, and the inflated view is left without a parent.
        mMainView = mLayoutInflater.inflate(R.layout.guysoff, (ViewGroup) getActivity()
                .findViewById(R.id.viewpager_mygeneration), false);
    }

    @Override
    protected void onFragmentChildInit(Bundle savedInstanceState) {
        super.onFragmentChildInit(savedInstanceState);
        mListRestaurant = (ListView) findViewById(R.id.list_main);
        source = new ArrayList<ConfirmedModel>();
        adapter = new PeopleOffAdapter();
        adapter.setDataSource(source);
        mListRestaurant.setAdapter(adapter);
    }

    @Override
    protected void onFragmentPrepareData() {
        super.onFragmentPrepareData();
        initData();
    }

    @Override
    protected void onFragmentChildDestroy() {
        super.onFragmentChildDestroy();
    }

    /**
     * Appends four hard-coded entries and then calls refresh on the adapter; source is never
     * cleared, so calling this twice yields eight rows.
     */
    public void initData() {

        ConfirmedModel temp1 = new ConfirmedModel();
        temp1.setLastdate("2015-03-02");
        temp1.setName("张一");

        ConfirmedModel temp2 = new ConfirmedModel();
        temp2.setLastdate("2015-06-04");
        temp2.setName("李二");

        ConfirmedModel temp3 = new ConfirmedModel();
        temp3.setLastdate("2015-04-03");
        temp3.setName("王三");

        ConfirmedModel temp4 = new ConfirmedModel();
        temp4.setLastdate("2015-05-06");
        temp4.setName("陈四");
        source.add(temp1);
        source.add(temp2);
        source.add(temp3);
        source.add(temp4);
        adapter.refresh();
    }

    class PeopleOffAdapter extends BaseCommonAdapter {


        @Override
        protected void refresh() {
            super.refresh();
        }

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // convertView is a row the list recycles. Only when it is null is a new row inflated,
            // with its two TextViews found and stored in a ViewHolder tag, so rebinding later rows
            // skips those lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.list_mygeneration_child, null);
                viewHolder.date = (TextView) convertView.findViewById(R.id.txt_mygeneration_date);
                viewHolder.name = (TextView) convertView.findViewById(R.id.txt_mygeneration_name);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Items in the data source must be ConfirmedModel instances, otherwise this cast
            // throws ClassCastException.
            ConfirmedModel data = (ConfirmedModel) getItem(position);
            viewHolder.date.setText(data.getLastdate());
            viewHolder.name.setText(data.getName());

            return convertView;
        }

        class ViewHolder {
            TextView name, date;
        }
    }
}
