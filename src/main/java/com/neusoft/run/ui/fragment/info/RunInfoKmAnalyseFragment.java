/*
 * Lists, for each segment of one run, the stride, step frequency and floors ascended and
 * descended, with up and down elevation bars scaled to a shared maximum. initNewRunInfo must
 * supply the segment analyses and total length before initData runs. initData builds KmAEntity
 * rows in setData, broadcasts the summed ascent, and then computes maxHb as the bar scale. The
 * segment size costKm comes from the last segment's cumulative distance and affects only the row
 * labels.
 */
package com.neusoft.run.ui.fragment.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.run.detail.RunInfoWEntity;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.run.RunDataFormatUtil;
import com.neusoft.library.ui.widget.NeuInsideListView;
import com.neusoft.run.ui.view.ElevationDownView;
import com.neusoft.run.ui.view.ElevationUpView;

import java.util.ArrayList;
import java.util.List;

public class RunInfoKmAnalyseFragment extends BaseFragment {

    /**
     * The largest clamped ascent or descent of any row; both bar views in every row use it as
     * their full-scale value.
     */
    private int maxHb = 0;

    private NeuInsideListView listView;
    List<RunInfoWEntity.KMAnalyses> kmAnalyses;
    KmListAdapter kmAdapter;
    List<KmAEntity> data;
    private double mLength;
    int costKm;
    /**
     * Sums the raw floorsAscended values cast to int, not the clamped row values, and is never
     * reset, so a second setData call adds onto the first total.
     */
    int upTotal = 0;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_run_save_bottom_km);
    }

    @Override
    protected void initView() {
        listView = (NeuInsideListView) findViewById(R.id.lin_perkm);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        kmAdapter = new KmListAdapter();
        listView.setAdapter(kmAdapter);
        listView.setFocusable(false);
        // If kmAnalyses is null, the loop throws after data is already an empty list, so
        // selectMaxHb still runs on that empty list and no broadcast is sent.
        try {
            setData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after setData so that it sees the finished rows.
        selectMaxHb();

    }

    private void setData() {
        initNewCost(kmAnalyses);
        data = new ArrayList<>();
        for (int i = 0; i < kmAnalyses.size(); i++) {
            KmAEntity ke = new KmAEntity();
            ke.setBf(kmAnalyses.get(i).getStepStride());
            ke.setBp((int) kmAnalyses.get(i).getStepFrequency());
            ke.setHbUp((int) kmAnalyses.get(i).getFloorsAscended());
            upTotal += (int) kmAnalyses.get(i).getFloorsAscended();
            ke.setHbDown((int) kmAnalyses.get(i).getFloorsDescended());
            data.add(ke);
        }
        kmAdapter.setData(data);

        // upTotal is the climb summed from the analyses' ascents.
        Intent intent = new Intent("com.neusoft.werun.ui.fragment.run.runinfo.RuninfoBottomFragment");
        intent.putExtra("upTotal", upTotal);
        intent.putExtra("type", 1);
        // Skipped while the fragment is detached, in which case the total is not sent.
        if (getActivity() != null) {
            //发送广播
            getActivity().sendBroadcast(intent);
        }

    }

    /**
     * @param mList
     * @Description Km统计根据分段修改costKm的值
     */
    public void initNewCost(List<RunInfoWEntity.KMAnalyses> mList) {
        // Null or empty input falls back to 1000. Otherwise: above 10,000,000 gives 1000000, above
        // 1,000,000 gives 100000, above 100,000 gives 10000, else 1000; for example, 2,000,000
        // gives 100000.
        if (ObjectUtil.isNullOrEmpty(mList)) {
            costKm = 1000;
            return;
        }
        double length = 0;
        if (mList.size() > 0) {
            length = mList.get(mList.size() - 1).getDistanceToOrigin();
        }
        if (length > 10000000D) {
            costKm = 1000000;
        } else if (length > 1000000D) {
            costKm = 100000;
        } else if (length > 100000D) {
            costKm = 10000;
        } else {
            costKm = 1000;
        }
    }

    public void initNewRunInfo(List<RunInfoWEntity.KMAnalyses> kmAnalyses, double length) {
        this.kmAnalyses = kmAnalyses;
        mLength = length;
    }

    /**
     * @Description 获取提升最高值
     */
    private void selectMaxHb() {
        // Both maxima start at 0 and the row setters clamp negatives, so maxHb is never negative.
        int maxHbUp = 0;
        int maxHbDown = 0;
        if (data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {

                if (maxHbUp < data.get(i).getHbUp()) {
                    maxHbUp = data.get(i).getHbUp();

                }

                if (maxHbDown < data.get(i).getHbDown()) {
                    maxHbDown = data.get(i).getHbDown();

                }
            }
            maxHb = maxHbUp > maxHbDown ? maxHbUp : maxHbDown;
        } else {
            maxHb = 0;
        }

    }

    class KmListAdapter extends BaseAdapter {

        /**
         * Starts as an empty list so that getCount returns 0 before setData is called.
         */
        List<KmAEntity> data = new ArrayList<>();

        public KmListAdapter() {
        }

        public void setData(List<KmAEntity> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {

            return data.size();
        }

        @Override
        public Object getItem(int position) {

            return data.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            HolderV holder = null;
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.view_runinfo_kminfo, null);
                holder = new HolderV();

                holder.txtOrder = (TextView) view.findViewById(R.id.txt_order);
                holder.txtBf = (TextView) view.findViewById(R.id.txt_bf);
                holder.txtBp = (TextView) view.findViewById(R.id.txt_bp);
                holder.txtHbUp = (TextView) view.findViewById(R.id.txt_hb_up);
                holder.txtHbDown = (TextView) view.findViewById(R.id.txt_hb_down);
                holder.elevationUp = (ElevationUpView) view.findViewById(R.id.elevation_up);
                holder.elevationDown = (ElevationDownView) view.findViewById(R.id.elevation_down);

            } else {
                holder = (HolderV) view.getTag();
            }
            KmAEntity ke = data.get(position);
            // The last row shows the total length divided by 1000, to two decimals, instead of a
            // segment number. mLength 5320 at position 5 gives the label 5.32 and a fractional bar
            // part of 5.32 - 5 = 0.32.
            if (position + 1 == data.size()) {
                holder.txtOrder.setText(DecimalUtil.format2decimal(mLength / 1000));
                holder.elevationUp.setLast(true, Double.parseDouble(DecimalUtil.format2decimal(mLength / 1000)) - position);
                holder.elevationDown.setLast(true, Double.parseDouble(DecimalUtil.format2decimal(mLength / 1000)) - position);
            } else {
                // Integer arithmetic gives 1, 2, 3… when costKm is 1000, or 10, 20, 30… when it is
                // 10000.
                holder.txtOrder.setText((position + 1) * costKm / 1000 + "");
                holder.elevationUp.setLast(false, 0);
                holder.elevationDown.setLast(false, 0);
            }

            double bf = ke.getBf();
            // A zero stride shows as a dash, and values above 100 are capped in the text.
            if (bf == 0) {
                holder.txtBf.setText("--");

            } else {

                holder.txtBf.setText(bf > 100 ? ">100" : RunDataFormatUtil.getDataFormate(ke.getBf()) + "");

            }

            holder.txtBp.setText(ke.getBp() == 0 ? "--" : ke.getBp() + "");
            holder.txtHbUp.setText(ke.getHbUp() + "");
            holder.txtHbDown.setText(ke.getHbDown() + "");
            holder.elevationUp.setData(ke.getHbUp(), maxHb);
            holder.elevationDown.setData(ke.getHbDown(), maxHb);
            // The tag is set on every bind, new views included, so recycled views carry their
            // holder back.
            view.setTag(holder);
            return view;
        }

        class HolderV {
            TextView txtOrder;
            TextView txtHbUp;
            TextView txtHbDown;
            TextView txtBp;
            TextView txtBf;
            ElevationUpView elevationUp;
            ElevationDownView elevationDown;
        }
    }

    /**
     * Row data for one segment; setHbUp and setHbDown clamp zero or negative floors to 0, so the
     * text and maxHb never go negative.
     */
    class KmAEntity {

        private double bf;
        private int bp;
        private int hbUp;
        private int hbDown;

        public double getBf() {
            return bf;
        }

        public void setBf(double bf) {

            this.bf = bf;
        }

        public int getBp() {
            return bp;
        }

        public void setBp(int bp) {

            this.bp = bp;
        }

        public int getHbUp() {
            return hbUp;
        }

        public void setHbUp(int hbUp) {
            if (hbUp <= 0) {
                this.hbUp = 0;
            } else {
                this.hbUp = hbUp;
            }
        }

        public int getHbDown() {

            return hbDown;
        }

        public void setHbDown(int hbDown) {
            if (hbDown <= 0) {
                this.hbDown = 0;
            } else {
                this.hbDown = hbDown;
            }
        }
    }

}
