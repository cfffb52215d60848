/*
 * Stores the step counter's running total and a shutdown flag in the app preferences, and splits a
 * step count across two day rows in the database. Every preference read and write goes through
 * getStepsPrefUtil, so the keys "CurrentSteps" and "correctShutdown" live in the store that
 * AppContext.getPreAppUtils returns. insertNewToday first adds the count to the latest day row and
 * then opens a row for today that starts at the negated count.
 */
package com.neusoft.core.steps.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.steps.db.DateSteps;
import com.neusoft.core.steps.db.StepsDBHelper;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.PreferenceUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.util.LogUtil;

public class StepsUtil {
    public static final String STEPS_LOG_TAG = "STEPS";

    private static PreferenceUtil getStepsPrefUtil() {
        return AppContext.getPreAppUtils();
    }

    //获取当前的总步数
    public static int getCurrentSteps(){

        // Returns 0 when no total has been saved yet.
        int StepsCount_s = getStepsPrefUtil().getInt("CurrentSteps", 0);

        return StepsCount_s;
    }

    //保存当前的总步数
    public static void saveCurrentSteps(int currentSteps){
        getStepsPrefUtil().put("CurrentSteps",currentSteps);
    }



    //存储关机flag
    public static void putShutdownFlag(Context context, boolean b) {
        getStepsPrefUtil().put("correctShutdown",b);
    }

    //获取关机flag
    public static boolean getShutdownFlag(Context context) {
        // Returns false both when the flag was never written and after removeShutdownFlag has
        // deleted the key.
        return getStepsPrefUtil().getBoolean("correctShutdown", false);

    }

    //删除关机flag
    public static void removeShutdownFlag(Context context) {
        getStepsPrefUtil().remove("correctShutdown");
    }

    //新增步数
    public static void insertNewToday(int steps){
        LogUtil.e(STEPS_LOG_TAG, "--->" + steps);

        //将步数加到最后一日的记录中
        StepsDBHelper.getDateStepsDao().addToLastStepsDate(steps, UserUtil.getUserId());
        //向数据库里面插入新的一天的记录,步数初始为负的传入步数
        DateSteps newDay = new DateSteps();
        // The user id is narrowed to int because that is the type the DateSteps row takes.
        newDay.setUserId((int)UserUtil.getUserId()) ;
        newDay.setDate(DateUtil.getToday());
        newDay.setUpload(0);
        // Example: with steps = 5000, the latest row gains 5000 and today's row starts at -5000.
        // Adding a later running total of 5200 to it would then leave 200.
        newDay.setSteps(-steps);
        LogUtil.e(STEPS_LOG_TAG, "--->" + new Gson().toJson(newDay));
        StepsDBHelper.getDateStepsDao().insert(newDay);
    }
}
