/*
 * Lists the races the user has joined and returns the names of the checked ones to the caller.
 * initData reads the comma-separated "race" extra and starts an Rx request; the observer marks
 * races whose names match that extra and fills the adapter. Both back handlers then write the
 * checked names, joined by commas, as the "result" extra with result code 20. isNetworkError is
 * set by the observer on a failure or a non-zero status, and it stops any result from being set.
 */
package com.neusoft.core.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.neusoft.R;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.entity.user.RaceListEntity;
import com.neusoft.core.http.Network;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.rank.JoinGamesAdapter;
import com.neusoft.core.utils.user.UserUtil;

import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*************************************************
 *<p>类描述: 参加过的比赛</p>
 *************************************************/
public class JoinGamesActivity extends BaseActivity {
    private ListView joinListView;
    private JoinGamesAdapter myAdapter;
    private Subscription subscription;
    /**
     * Null when the caller passes no "race" extra, in which case nothing is preselected.
     */
    private String raceStr = null;
    private boolean isNetworkError = false;

    @Override protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_join_games);
    }

    @Override protected void initView() {
        initTitle("参加过的挑战赛");
        joinListView = (ListView) findViewById(R.id.join_listvview);
        myAdapter = new JoinGamesAdapter(mContext);
        joinListView.setAdapter(myAdapter);
    }

    private void requestData() {
        // The observer is delivered on the main thread through observeOn, so its callbacks run
        // after this method returns and the loading dialog below is shown before they can dismiss
        // it.
        subscription = Network.getHttpUserApiIn().getRaceList(URLConst.APPID, UserUtil.getUserId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        showLoadingDialog();
    }

    @Override protected void initData(Bundle savedInstance) {
        raceStr = getIntent().getStringExtra("race");
        requestData();
    }

    @Override public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // will not receive it.
        if (!isNetworkError) {
            backSetData();
        }
        super.onBackPressed();
    }

    @Override protected void onTitleBackPressed() {
        if (!isNetworkError) {
            backSetData();
        }
        super.onTitleBackPressed();
    }

    /*********************************************************
     * <p>方法描述：[功能描述] 设置返回的数据，是否选中的参加比赛</p>
     *********************************************************/
    private void backSetData() {
        StringBuilder stringBuilder = new StringBuilder();
        List<RaceListEntity.RaceListBean> beanList = myAdapter.getData();
        // For example, with A and C checked the builder holds "A,C," and the trim below gives
        // "A,C"; with nothing checked the result is an empty string.
        for (int i = 0; i < beanList.size(); i++) {
            if (beanList.get(i).getIsCheck() == 1) {
                stringBuilder.append(beanList.get(i).getName() + ",");
            }
        }
        String resultStr = "";
        if (stringBuilder.length() > 0) {
            //去掉最后一个“，”
            resultStr = stringBuilder.substring(0, stringBuilder.length() - 1);
        }

        Intent i = new Intent();
        i.putExtra("result", resultStr);
        // Result code 20 is used, not RESULT_OK.
        setResult(20, i);
    }

    /**
     * rx
     */
    Observer<RaceListEntity> observer = new Observer<RaceListEntity>() {
        @Override public void onCompleted() {
            // onCompleted also runs after a response with a non-zero status, so isNetworkError is
            // left as onNext set it.
            dismissLoadingDialog();
        }

        @Override public void onError(Throwable e) {
            // After a failed load no result is set on back, since the list is empty and would
            // report nothing selected.
            isNetworkError = true;
            dismissLoadingDialog();
            showToast("数据加载失败");
        }

        @Override public void onNext(RaceListEntity raceListEntity) {
            if (raceListEntity != null && raceListEntity.getStatus() == 0) {
                if (raceStr != null) {
                    List<RaceListEntity.RaceListBean> raceListBean = raceListEntity.getRaceList();
                    // Matching uses exact, case-sensitive equals on each token, so " B" with a
                    // leading space does not match "B". Names in the extra that are not in the
                    // list are ignored, and a duplicate token just sets 1 again.
                    String[] str = raceStr.split(",");
                    for (int i = 0; i < str.length; i++) {
                        for (int j = 0; j < raceListBean.size(); j++) {
                            if (raceListBean.get(j).getName().equals(str[i])) {
                                //将已选中的比赛标记为1
                                raceListBean.get(j).setIsCheck(1);
                            }
                        }
                    }
                    myAdapter.addData(raceListBean);
                } else {
                    // Without a passed selection the server list is shown as received.
                    myAdapter.addData(raceListEntity.getRaceList());
                }
            } else {
                // A non-zero status is treated like a network failure.
                isNetworkError = true;
            }
        }
    };

    @Override protected void onDestroy() {
        super.onDestroy();
        unsubscribe();
    }

    private void unsubscribe() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
