/*
 * Builds the per-segment rows of stride, cadence, climb and descent for a run and lists them. The
 * rows come either from raw route points given to initRunInfo or from precomputed km analyses
 * given to initNewRunInfo; the analyses take precedence when set. One of those setters must be
 * called before initData runs setData. setData picks a segment length, splits the route at segment
 * boundaries, measures each segment and hands the rows to KmListAdapter. It also sums the climb
 * into upTotal and broadcasts it to RuninfoBottomFragment as type 1.
 */
package com.neusoft.core.ui.fragment.run.runinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.db.dao.RunLocation;
import com.neusoft.core.entity.run.detail.RunInfoWEntity;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.run.RunDataFormatUtil;
import com.neusoft.library.ui.widget.NeuInsideListView;

import java.util.ArrayList;
import java.util.List;

public class RuninfoKMAnalyFragment extends BaseFragment {
    NeuInsideListView listView;
    KmListAdapter kmAdapter;
    List<KmAEntity> data;
    List<RunLocation> route;
    List<RunInfoWEntity.KMAnalyses> kmAnalyses;
    /**
     * costKm is the segment length, in the same units as RunLocation lengths; upTotal accumulates
     * climb across segments.
     */
    int costKm, upTotal = 0;
    Handler mHandler = new Handler();

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_run_save_bottom_km_old);
    }

    @Override
    protected void initView() {
        listView = (NeuInsideListView) findViewById(R.id.lin_perkm);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        kmAdapter = new KmListAdapter();
        listView.setAdapter(kmAdapter);
        // Any failure in setData is only printed, and the list keeps whatever rows it had.
        try {
            setData();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void setData() {
        // Sets costKm from the data's total distance before the route is split.
        if (kmAnalyses == null) {
            initCost(route);
        } else {
            initNewCost(kmAnalyses);
        }

        data = new ArrayList<>();
        if (kmAnalyses == null) {
            // Holds the boundary points, starting with the route's first point; getPerKm also
            // records their route indices in pList.
            List<RunLocation> mList = getPerKm(route, costKm);
            //每公里步数，时间，距离
            for (int i = 1; i < mList.size(); i++) {
                KmAEntity ke = new KmAEntity();
                float tempLc = (float) (mList.get(i).getLength() - mList.get(i - 1).getLength());
                long time = (mList.get(i).getCostTime() - mList.get(i - 1).getCostTime());
                int step = mList.get(i).getStep() - mList.get(i - 1).getStep();
                // Stride is distance per step. With no steps it falls back to 120, which the
                // adapter shows as ">100米".
                ke.setBf(step > 0 ? tempLc / step : 120);
                if (time == 0) {
                    ke.setBp(0);
                } else {
                    // Integer cadence, step*60/time, e.g. 300 steps over 100 gives 180.
                    ke.setBp((int) (step * 60 / time));
                }

                // A zero-length segment repeats the previous row. data holds i-1 rows at this
                // point, so i-2 is the last row.
                if (tempLc == 0 && data.size() > 0) {
                    data.add(data.get(i - 2));
                } else {
                    data.add(ke);
                }
            }
            int m = 0;
            // For each segment from index m up to its boundary index es (exclusive), tracks the
            // highest (ua) and lowest (da) altitude, both starting from the segment's first point.
            for (int i = 0; i < pList.size(); i++) {
                int es;
                // Caps the boundary at the last route index.
                if (pList.get(i) < route.size())
                    es = pList.get(i);
                else
                    es = route.size() - 1;
                double ua = route.get(m).getAltitude();
                double da = route.get(m).getAltitude();
                for (int j = m; j < es; j++) {
                    // Only fixes with accuracy 10 or less count, and a step of 40 or more from the
                    // current high or low is skipped. Example: start 50, then 55, 100, 60 gives a
                    // high of 55, skips 100 (45 above), then takes 60, so the climb is 10.
                    if (route.get(j).getlAccuracy() <= 10) {
                        if (ua < route.get(j).getAltitude()) {
                            if (route.get(j).getAltitude() - ua < 40)
                                ua = route.get(j).getAltitude();
                        }
                        if (da > route.get(j).getAltitude()) {
                            if (da - route.get(j).getAltitude() < 40)
                                da = route.get(j).getAltitude();
                        }
                    }

                }

                upTotal += (int) (ua - route.get(m).getAltitude());
                // Rows are written only where a matching row exists.
                if (i < data.size()) {
                    data.get(i).setHbUp((int) (ua - route.get(m).getAltitude()));
                    data.get(i).setHbDown((int) (route.get(m).getAltitude() - da));
                }

                // The next segment starts at this boundary point.
                m = es;
            }
        } else {
            // Analyses are copied row by row, with cadence and floors truncated to int.
            for (int i = 0; i < kmAnalyses.size(); i++) {
                KmAEntity ke = new KmAEntity();
                ke.setBf(kmAnalyses.get(i).getStepStride());
                ke.setBp((int) kmAnalyses.get(i).getStepFrequency());
                ke.setHbUp((int) kmAnalyses.get(i).getFloorsAscended());
                upTotal += (int) kmAnalyses.get(i).getFloorsAscended();
                ke.setHbDown((int) kmAnalyses.get(i).getFloorsDescended());
                data.add(ke);
            }
        }

        kmAdapter.setData(data);
        //发送总爬升
        Intent intent = new Intent(RuninfoBottomFragment.UPDATE_ACTION);
        intent.putExtra("upTotal", upTotal);
        intent.putExtra("type", 1);

        if (getActivity() != null) {
            getActivity().sendBroadcast(intent);
        }


    }

    /**
     * Picks the segment length from the last point's cumulative length: above 10,000,000 gives
     * 1,000,000, above 1,000,000 gives 100,000, and above 100,000 gives 10,000. Anything else,
     * including null or empty input, gives 1000. For example, 250,000 gives 10,000.
     */
    public void initCost(List<RunLocation> mList) {
        double lenth = 0;
        if (ObjectUtil.isNullOrEmpty(mList)) {
            costKm = 1000;
        } else {
            if (mList.size() > 0) {
                lenth = mList.get(mList.size() - 1).getLength();
            }
            if (lenth > 10000000) {
                costKm = 10000 * 100;
            } else if (lenth > 1000000) {
                costKm = 1000 * 100;
            } else if (lenth > 100000) {
                costKm = 100 * 100;
            } else {
                costKm = 1000;
            }
        }
    }

    /**
     * Same thresholds as initCost, applied to the last analysis's distance to origin.
     */
    public void initNewCost(List<RunInfoWEntity.KMAnalyses> mList) {
        double lenth = 0;
        if (ObjectUtil.isNullOrEmpty(mList)) {
            costKm = 1000;
        } else {
            if (mList.size() > 0) {
                lenth = mList.get(mList.size() - 1).getDistanceToOrigin();
            }
            if (lenth > 10000000) {
                costKm = 10000 * 100;
            } else if (lenth > 1000000) {
                costKm = 1000 * 100;
            } else if (lenth > 100000) {
                costKm = 100 * 100;
            } else {
                costKm = 1000;
            }
        }
    }


    public void initRunInfo(final List<RunLocation> route) {
        this.route = route;
    }

    public void initNewRunInfo(final List<RunInfoWEntity.KMAnalyses> kmAn) {
        this.kmAnalyses = kmAn;
    }

    /**
     * Route indices of the boundary points appended by getPerKm; the altitude loop in setData
     * reads them.
     */
    List<Integer> pList = new ArrayList<>();

    /**
     * Walks the route and picks the first point whose cumulative length reaches each multiple of
     * constKm. Example with 1000 and lengths 0, 800, 2300: at 2300 both 1000 and 2000 are passed,
     * so index 1 closes the first boundary and index 2 closes the second. Because 2300 % 1000 =
     * 300, the end point is added once more.
     */
    public List<RunLocation> getPerKm(List<RunLocation> route, int constKm) {
        List<RunLocation> data = new ArrayList<>();
        int perKm = 1;
        double lc = 0;
        if (route != null) {
            if (route.size() > 0)
                data.add(route.get(0));
            for (int i = 1; i < route.size(); i++) {
                lc = route.get(i).getLength();
                if (lc >= perKm * constKm) {
                    if (lc >= (perKm + 1) * constKm) {
                        // Stepping back makes the earlier point close this boundary, and the
                        // loop's i++ then retests the current point against the next multiple.
                        i--;
                    }
                    data.add(route.get(i));
                    pList.add(i);
                    perKm++;
                }
            }
            //总里程没有刚好等于公里数，最后加上终点
            if (lc % constKm > 0) {
                data.add(route.get(route.size() - 1));
                pList.add(route.size() - 1);
            }
        }
        return data;
    }

    class KmListAdapter extends BaseAdapter {
        List<KmAEntity> data = new ArrayList<>();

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
            HolderV v;
            // Inflates once per recycled view and caches the text views in a holder, which is
            // stored as the tag below.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.view_runinfo_kminfo_old, null);
                v = new HolderV();
                v.txtOrder = (TextView) view.findViewById(R.id.txt_order);
                v.txtBf = (TextView) view.findViewById(R.id.txt_bf);
                v.txtBp = (TextView) view.findViewById(R.id.txt_bp);
                v.txtHbUp = (TextView) view.findViewById(R.id.txt_hb_up);
                v.txtHbDown = (TextView) view.findViewById(R.id.txt_hb_down);
            } else {
                v = (HolderV) view.getTag();
            }
            KmAEntity ke = data.get(position);
            v.txtOrder.setText(String.valueOf(position + 1));
            //步幅
            double bf = ke.getBf();
            // A stride of 0 shows "--", anything over 100 (including the 120 fallback) shows
            // ">100米", and anything else is formatted in metres.
            if (bf == 0) {
                v.txtBf.setText("--");
            } else if (bf > 100) {
                v.txtBf.setText(">100米");
            } else {
                v.txtBf.setText(RunDataFormatUtil.getDataFormate(ke.getBf()) + "米");
            }
            v.txtBp.setText(ke.getBp() == 0 ? "--" : ke.getBp() + "步/分");
            v.txtHbUp.setText(ke.getHbUp() + "米");
            v.txtHbDown.setText(ke.getHbDown() + "米");
            view.setTag(v);
            return view;
        }

        class HolderV {
            TextView txtOrder, txtBf, txtBp, txtHbUp, txtHbDown;
        }
    }


    /**
     * Values for one row: bf is the stride, bp the steps per minute, and hbUp and hbDown the climb
     * and descent.
     */
    class KmAEntity {
        private double bf;
        private int bp, hbUp, hbDown;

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
            }
            this.hbUp = hbUp;
        }

        public int getHbDown() {
            return hbDown;
        }

        public void setHbDown(int hbDown) {
            if (hbDown <= 0) {
                this.hbDown = 0;
            }
            this.hbDown = hbDown;
        }
    }


}
