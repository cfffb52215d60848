/*
 * Static helpers that read facts about the running app from the AppContext singleton and its
 * PackageManager: package name, version name, which build this is, running services and
 * permissions. Lookup failures are caught, their stack trace printed, and a fallback returned
 * instead: an empty version string, false for a permission, null for the permission list.
 */
package com.neusoft.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.PermissionChecker;

import com.neusoft.core.app.AppContext;

import java.util.List;

/**
 * Suppresses deprecation warnings for calls such as ActivityManager.getRunningServices.
 */
@SuppressWarnings("deprecation")
public class AppUtil {

    public static String getApplicationId() {
        return AppContext.getInstance().getPackageName();
    }

    public static String getAppVersion(){
        // Stays empty when the package lookup throws.
        String version = "";
        try {
            PackageManager manager = AppContext.getInstance().getPackageManager();
            PackageInfo info = manager.getPackageInfo(AppContext.getInstance().getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Compares the package name with a fixed application id so shared code can tell which build it
     * is running in; isEcnu below does the same with another id.
     */
    public static boolean isGbzy(){
        String applicationId = getApplicationId();
        if (applicationId.equals("com.neusoft.deyesdemo")) {
            return true;
        }else{
            return false;
        }
    }

    public static boolean isEcnu(){
        if (getApplicationId().equals("com.neusoft.werun.ecnu")) {
            return true;
        }else{
            return false;
        }
    }

    public static boolean isServiceRunning(Context context,String ServiceName) {
        boolean isWork = false;
        ActivityManager myAM = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 160 running services are returned and searched; ServiceName must be a
        // fully qualified class name, since it is matched against ComponentName.getClassName.
        List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(160);
        if (myList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < myList.size(); i++) {
            String mName = myList.get(i).service.getClassName().toString();
            if (mName.equals(ServiceName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }

    public static boolean isTopApp(Context context){
        return false;
    }

    /**
     * 检查权限
     * @param perName
     */
    public static boolean hasPermission(String perName){
        // Every branch below ends in the same PermissionChecker comparison, so the result is
        // whether perName is granted, whatever the SDK or target version; an exception leaves it
        // false.
        boolean isHasPermission = false;
        try {
            PackageManager pm = AppContext.getInstance().getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(AppContext.getInstance().getPackageName(), 0);
            int targetSdkVersion = pinfo.applicationInfo.targetSdkVersion;

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (targetSdkVersion >= Build.VERSION_CODES.M) {
                    if (PermissionChecker.checkSelfPermission(AppContext.getInstance(), perName) == PermissionChecker.PERMISSION_GRANTED) {
                        isHasPermission = true;
                    } else {
                        isHasPermission = false;
                    }
                } else {
                    if (PermissionChecker.checkSelfPermission(AppContext.getInstance(), perName) == PermissionChecker.PERMISSION_GRANTED) {
                        isHasPermission = true;
                    } else {
                        isHasPermission = false;
                    }
                }
            } else {
                isHasPermission = PermissionChecker.checkSelfPermission(AppContext.getInstance(), perName) == PermissionChecker.PERMISSION_GRANTED;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return isHasPermission;
    }

    /**
     * 获取manifest xml中文件级权限
     * @return
     */
    public static String[] getPermissionArray() {
        String[] permissions = null;
        try {
            PackageInfo pack = AppContext.getInstance().getPackageManager().getPackageInfo(getApplicationId(),PackageManager.GET_PERMISSIONS);
            // Holds the permission names requested in the manifest; null is returned when the
            // package lookup fails, and PackageInfo leaves this field null when none are
            // requested.
            permissions = pack.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return permissions;
    }
}
