/*
 * Shows a per-distance breakdown of one run: each list row is one long segment (a kmAnalyses
 * entry), with a bar for its time and up to ten short-segment (hmAnalyses) bars beneath it.
 * initNewRunInfo, and optionally setVersion and setError, must be called before initData. initData
 * starts a background thread that turns the short segments into BarMode entries, marks the fastest
 * and slowest, and, when error checking is on, collects implausible segments into the list that
 * getErrData returns. The thread passes its lists to the adapter through mHandler, then sends
 * message 1, which refreshes the list, sets the header text and sends a broadcast.
 */
package com.neusoft.run.ui.fragment.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.run.IllegalAnalyse;
import com.neusoft.core.entity.run.detail.RunInfoWEntity;
import com.neusoft.core.ui.activity.run.BarMode;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.view.run.RunFastOneKmView;
import com.neusoft.library.ui.widget.NeuInsideListView;

import java.util.ArrayList;
import java.util.List;

public class RunInfoHmAnalyseFragment extends BaseFragment {

    private NeuInsideListView linPerhm;
    private TextView txtBmHs;
    private List<RunInfoWEntity.KMAnalyses> kmAnalyses;
    private List<RunInfoWEntity.HMAnalyses> hmAnalyses;
    private int costHm;
    private int costKm;
    private Context mContext;
    private double mLength;
    /**
     * Created in initData; the worker thread and the Handler both skip all their work while it is
     * still null.
     */
    HmListAdapter adapter;
    /**
     * When true, setRunData checks each short segment against the pace and stride limits instead
     * of marking every segment valid.
     */
    boolean isError;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment; the worker posts here so that adapter updates happen on that thread.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();

                        // costHm is set by initNewCost on the worker thread before this message is
                        // sent; it can only be one of these four values.
                        if (costHm == 100) {
                            txtBmHs.setText("百米耗时");
                        } else if (costHm == 1000) {
                            txtBmHs.setText("千米耗时");
                        } else if (costHm == 10000) {
                            txtBmHs.setText("万米耗时");
                        } else if (costHm == 100000) {
                            txtBmHs.setText("十万米耗时");
                        }

                        // The broadcast carries no extras and is sent once per completed worker
                        // run, even when there were no short segments.
                        Intent intent = new Intent("com.neusoft.werun.ui.fragment.run.runinfo.RuninfoBottomFragment");
                        mContext.sendBroadcast(intent);
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Filled only by setRunData while isError is true, so it stays empty until the worker thread
     * has run.
     */
    private List<IllegalAnalyse> errLisL = new ArrayList<>();

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * 2 selects the tighter stride limit of 2.4 in setRunData; any other value uses 8.0.
     */
    private int version = 5;

    public void setError(boolean isError) {
        this.isError = isError;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_run_save_bottom_bm);
    }

    @Override
    protected void initView() {
        linPerhm = (NeuInsideListView) findViewById(R.id.lin_perhm);
        txtBmHs = (TextView) findViewById(R.id.txt_bmtip);

        linPerhm.setFocusable(false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        adapter = new HmListAdapter();
        linPerhm.setAdapter(adapter);
        // hmAnalyses and kmAnalyses must already be set through initNewRunInfo; otherwise
        // setRunData throws, run() catches and prints it, and message 1 is never sent.
        new Thread(new UpdateUIThread()).start();
    }

    public void initNewRunInfo(List<RunInfoWEntity.KMAnalyses> kmAnalyses,
                               List<RunInfoWEntity.HMAnalyses> hmAnalyses, double length) {
        this.kmAnalyses = kmAnalyses;
        this.hmAnalyses = hmAnalyses;
        mLength = length;
    }

    class UpdateUIThread implements Runnable {
        List<BarMode> perBmList;
        List<Integer> perKmList;

        @Override
        public void run() {

            if (adapter != null) {
                try {
                    setRunData();
                    // updatePerHMUI indexes perBmList directly, so it is only called when there is
                    // at least one short segment.
                    if (perBmList != null && perBmList.size() > 0) {
                        updatePerHMUI(perBmList, perKmList);
                        // Posted before message 1 is sent; both go to the same queue in order, so
                        // the adapter has its lists before notifyDataSetChanged runs.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.initData(perBmList, perKmList);
                            }
                        });
                    }
                    mHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Picks segment sizes from the cumulative distance of the last short segment: above
         * 10,000,000 gives 100000/1000000, above 1,000,000 gives 10000/100000, above 100,000 gives
         * 1000/10000, otherwise 100/1000. For example, 150,000 yields costHm 1000 and costKm
         * 10000; an empty list counts as 0.
         */
        public void initNewCost(List<RunInfoWEntity.HMAnalyses> mList) {

            double length = 0;
            if (mList.size() > 0) {
                length = mList.get(mList.size() - 1).getDistanceToOrigin();
            }

            if (length > 10000000D) {
                costHm = 100000;
                costKm = 1000000;
            } else if (length > 1000000D) {
                costHm = 10000;
                costKm = 100000;
            } else if (length > 100000D) {
                costHm = 1000;
                costKm = 10000;
            } else {
                costHm = 100;
                costKm = 1000;
            }
        }

        /**
         * distanceToOrigin is cumulative, so each segment length is the difference from the
         * previous entry, and the first entry uses its own value. Pace is timeCost*1000/length: a
         * 100-long segment taking 30 gives 300. Stride bf is length/steps, or 120 when steps is 0
         * or less, which exceeds both stride limits.
         */
        public void setRunData() {
            double maxBf;
            if (version == 2) {
                maxBf = 2.4;
            } else {
                maxBf = 8.0;
            }
            // 计算每百米耗时
            initNewCost(hmAnalyses);
            perBmList = new ArrayList<>();
            float tempLc = 0;
            double time = 0;
            int step = 0;
            int tempPace = 0;
            double bf = 0;

            for (int i = 0; i < hmAnalyses.size(); i++) {
                if (i == 0) {
                    tempLc = (float) hmAnalyses.get(i).getDistanceToOrigin();
                } else {
                    tempLc = (float) (hmAnalyses.get(i).getDistanceToOrigin() - hmAnalyses.get(i - 1).getDistanceToOrigin());
                }
                time = hmAnalyses.get(i).getTimeCost();
                step = (int) hmAnalyses.get(i).getStepCount();

                // A zero-length segment keeps the pace and stride of the previous segment (0 for
                // the first one), which avoids dividing by zero.
                if (tempLc != 0) {
                    tempPace = (int) (time * 1000 / (tempLc));
                    if (step <= 0) {
                        bf = 120;
                    } else {
                        bf = tempLc / (step);
                    }

                }

                BarMode bm = new BarMode();
                bm.setPace(tempPace);
                bm.setDuration(tempLc);
                bm.setTimeCost(time);
                if (!isError) {
                    bm.setVolid(true);
                } else {

                    // A segment passes only with pace of at least 130 and stride of at most maxBf;
                    // 100 length in 30 with 80 steps gives pace 300 and stride 1.25, which is
                    // valid under either limit. A failing segment is recorded by its index, stride
                    // and pace.
                    if (tempPace >= 130 && bf <= maxBf) {
                        bm.setVolid(true);
                    } else {
                        IllegalAnalyse eI = new IllegalAnalyse();
                        eI.setLength(i);
                        eI.setSteps(bf);
                        eI.setPeisu(tempPace);
                        errLisL.add(eI);
                    }
                }
                perBmList.add(bm);
            }

            // 计算每千米耗时
            perKmList = new ArrayList<>();
            for (int i = 0; i < kmAnalyses.size(); i++) {
                perKmList.add((int) kmAnalyses.get(i).getTimeCost());
            }

        }

        /**
         * Strict comparisons mean the first of several equal times wins. minH starts at 1000 with
         * index 0, so if every time is 1000 or more, segment 0 is flagged fastest and minH stays
         * 1000. Short-segment extremes go to the adapter as time values, while long-segment
         * extremes go as row indexes.
         */
        public void updatePerHMUI(List<BarMode> perBmList, List<Integer> perKmList) {

            int maxH = 0, minH = 1000, maxk = 0, mink = 1000, maxHP = 0, minHP = 0, maxKP = 0, minkP = 0;
            for (int i = 0; i < perBmList.size(); i++) {
                BarMode bm = perBmList.get(i);

                if (minH > bm.getTimeCost()) {
                    minH = (int) bm.getTimeCost();
                    minHP = i;
                }

                if (maxH < bm.getTimeCost()) {
                    maxH = (int) bm.getTimeCost();
                    maxHP = i;
                }
            }
            perBmList.get(maxHP).setSlow(true);
            perBmList.get(minHP).setFast(true);

            // The last long segment is left out of this search; with one or two entries, both
            // indexes stay 0.
            if (perKmList.size() > 1) {
                for (int i = 0; i < perKmList.size() - 1; i++) {

                    if (mink > perKmList.get(i)) {
                        mink = perKmList.get(i);
                        minkP = i;
                    }

                    if (maxk < perKmList.get(i)) {
                        maxk = perKmList.get(i);
                        maxKP = i;
                    }
                }
            } else {
                maxKP = 0;
            }
            if (adapter != null) {
                adapter.initHM(maxH, minH);
                adapter.initKM(maxKP, minkP);
            }

        }

    }

    /**
     * Holds one row per long segment; every getView call builds a new RunFastOneKmView and does
     * not reuse convertView.
     */
    class HmListAdapter extends BaseAdapter {
        List<Integer> perKmList;
        List<BarMode> perBmList;
        int minkP;
        int maxKP;
        int maxH;
        int minH;


        public void initData(List<BarMode> perBmList, List<Integer> perKmList) {
            this.perBmList = perBmList;
            this.perKmList = perKmList;
        }

        public void initHM(int maxH, int minH) {
            this.maxH = maxH;
            this.minH = minH;
        }

        public void initKM(int maxKP, int minkP) {
            this.maxKP = maxKP;
            this.minkP = minkP;
        }

        // item总数
        @Override
        public int getCount() {

            return perKmList == null ? 0 : perKmList.size();
        }

        // item对应的数据
        @Override
        public Object getItem(int position) {

            return null;
        }

        // item对应的数据下标
        @Override
        public long getItemId(int position) {
            return position;
        }

        // item布局及数据显示
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            RunFastOneKmView rfView = new RunFastOneKmView(mContext);
            // The row label is (position+1)*costKm/1000, so the second row with costKm 10000 shows
            // 20; the last row is flagged so the view can use the total length.
            rfView.setOneKm((position + 1) * costKm / 1000, mLength, (position + 1 == perKmList.size() ? true : false));

            // Each long-segment bar is scaled against the time of the slowest long segment.
            rfView.setKmBar(perKmList.get(position), perKmList.get(maxKP));
            // 设置当前10个百米耗时 设置当前最快值，最慢值
            rfView.setPrBar(getTenPerHmList(perBmList, position), maxH, minH);

            if (maxKP == position) {
                rfView.setImgSlowest(true);
            }
            if (minkP == position) {
                rfView.setImgFast(true);
            }
            return rfView;
        }

        /**
         * Row p takes short segments from p*10 up to (p+1)*10. With 25 segments, row 2 gets
         * indexes 20 to 24 and row 3 gets an empty list. The returned subList is a view backed by
         * perBmList.
         */
        private List<BarMode> getTenPerHmList(List<BarMode> perBmList, int p) {

            if (perBmList.size() < p * 10) {
                return new ArrayList<>();
            } else if (perBmList.size() > (p + 1) * 10) {

                return perBmList.subList(p * 10, (p + 1) * 10);
            }
            // 圈数不够则全部加载
            else {
                return perBmList.subList(p * 10, perBmList.size());
            }
        }

    }

    /**
     * Returns the live list, so callers also see entries the worker adds later.
     */
    public List<IllegalAnalyse> getErrData() {
        return errLisL;

    }

}
