/*
 * Wraps the S Health tracker content provider to list trackers, look up one tracker by id, and
 * open a tracker's screen inside the S Health app. Each public query method first calls
 * Shealth.isFeatureEnabled(3). A false result or an IllegalStateException yields an empty list,
 * null, or a silent return. Public tracker ids carry the DUMMY_PACKAGE_NAME prefix, which is
 * stripped before use as a tile_controller_id selection argument and added back on results.
 * startActivity takes its row from getTrackerImpl, may subscribe the tracker through a provider
 * call, then builds an explicit intent into S Health. When the caller is another app, that intent
 * is wrapped in S Health's launcher intent. The state the methods share is the application context
 * and package name captured by the constructor.
 */
package com.samsung.android.sdk.shealth.tracker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.sdk.shealth.Shealth;

import java.util.ArrayList;

/**
 * <p>
 * Queries S Health trackers and launches their activities.
 * </p>
 *
 */
class PrivateTrackerManager {
    /**
     * Extra keys used by startActivity. launch_intent and launch_by_sdk go on the outer launcher
     * intent, and only when the caller is not S Health. The four keys after them always go on the
     * inner intent that names the target activity.
     */
    private static final String EXTRA_KEY_LAUNCH_INTENT = "launch_intent";
    private static final String EXTRA_KEY_LAUNCH_BY_SDK = "launch_by_sdk";
    private static final String EXTRA_KEY_TARGET_PACKAGE_NAME = "target_package_name";
    private static final String EXTRA_KEY_CALLING_PACKAGE_NAME = "calling_package_name";
    private static final String EXTRA_KEY_CALLING_COMPONENT_NAME = "calling_component_name";
    /**
     * The value stored under this key is the stripped id, for example "tracker.water", not the
     * prefixed public id.
     */
    private static final String EXTRA_KEY_TARGET_TRACKER_ID = "target_service_controller_id";
    /**
     * Set as the action of the inner intent, replacing any action the caller's intent already had.
     */
    private static final String ACTION_SERVICE_LAUNCH = "com.samsung.android.app.shealth.intent.action.SERVICE_LAUNCH";
    /**
     * Selection argument for the "type" column in getAvailableTrackers.
     */
    private static final String TYPE_TRACKER = "TRACKER";
    /**
     * Used as the package_name selection argument in both queries, for the getApplicationInfo
     * lookup, and, through that lookup, to tell whether the caller is S Health itself.
     */
    private static final String SHEALTH_PACKAGE_NAME = "com.sec.android.app.shealth";
    /**
     * startActivity stores the landing screen under this key. When the caller's intent has no
     * value here, LAUNCH_OPTION_VALUE_TRACK is put. The value constants below are strings a caller
     * can place under this key beforehand.
     */
    public static final String LAUNCH_OPTION_KEY_LANDING_MENU = "destination_menu";
    public static final String LAUNCH_OPTION_VALUE_INPUT_DATA = "input_data";
    public static final String LAUNCH_OPTION_VALUE_TREND = "trend";
    public static final String LAUNCH_OPTION_VALUE_ROUTE = "route";
    public static final String LAUNCH_OPTION_VALUE_TARGET = "target";
    public static final String LAUNCH_OPTION_VALUE_REWARD = "reward";
    public static final String LAUNCH_OPTION_VALUE_RECORD = "record";
    public static final String LAUNCH_OPTION_VALUE_TODAY = "today";
    public static final String LAUNCH_OPTION_VALUE_PACER = "pacer";
    public static final String LAUNCH_OPTION_VALUE_AUTO_PAUSE = "auto_pause";
    public static final String LAUNCH_OPTION_VALUE_TRACK = "track";
    public static final String LAUNCH_OPTION_KEY_RECORD_ID = "record_id";

    /**
     * Public tracker ids are the provider's tile_controller_id values with DUMMY_PACKAGE_NAME in
     * front. For example, this one is sent to the provider as "tracker.bloodglucose".
     */
    public static final String TRACKER_BLOOD_GLUCOSE = "com.samsung.android.shealth.tracker.bloodglucose";
    public static final String TRACKER_BLOOD_PRESSURE = "com.samsung.android.shealth.tracker.bloodpressure";
    public static final String TRACKER_CAFFEINE = "com.samsung.android.shealth.tracker.caffeine";
    public static final String TRACKER_HEART_RATE = "com.samsung.android.shealth.tracker.heartrate";
    public static final String TRACKER_STRESS = "com.samsung.android.shealth.tracker.stress";
    public static final String TRACKER_PEDOMETER = "com.samsung.android.shealth.tracker.pedometer";
    public static final String TRACKER_SLEEP = "com.samsung.android.shealth.tracker.sleep";
    public static final String TRACKER_SPO2 = "com.samsung.android.shealth.tracker.spo2";
    public static final String TRACKER_UV = "com.samsung.android.shealth.tracker.uv";
    public static final String TRACKER_WATER = "com.samsung.android.shealth.tracker.water";
    public static final String TRACKER_WEIGHT = "com.samsung.android.shealth.tracker.weight";
    public static final String TRACKER_THERMO_HYGROMETER = "com.samsung.android.shealth.tracker.thermohygrometer";
    public static final String TRACKER_FOOD = "com.samsung.android.shealth.tracker.food";

    /**
     * The selection in getAvailableTrackers excludes these two ids by name, so they never appear
     * in the available list.
     */
    public static final String TRACKER_SPORT_OTHERS = "com.samsung.android.shealth.tracker.sport_others";
    public static final String TRACKER_SPORT_MISC = "com.samsung.android.shealth.tracker.sport_misc";
    public static final String TRACKER_WALKING = "com.samsung.android.shealth.tracker.sport_walking";
    public static final String TRACKER_RUNNING = "com.samsung.android.shealth.tracker.sport_running";
    public static final String TRACKER_HIKING = "com.samsung.android.shealth.tracker.sport_hiking";
    public static final String TRACKER_DANCING = "com.samsung.android.shealth.tracker.sport_dancing_8002";
    public static final String TRACKER_AEROBIC = "com.samsung.android.shealth.tracker.sport_aerobic_12001";
    public static final String TRACKER_PILATES = "com.samsung.android.shealth.tracker.sport_pilates_9001";
    public static final String TRACKER_YOGA = "com.samsung.android.shealth.tracker.sport_yoga_9002";
    public static final String TRACKER_STRETCHING = "com.samsung.android.shealth.tracker.sport_stretching_10001";
    public static final String TRACKER_BENCH_PRESS = "com.samsung.android.shealth.tracker.sport_bench_press_10011";
    public static final String TRACKER_SQUAT = "com.samsung.android.shealth.tracker.sport_squat_10012";
    public static final String TRACKER_LUNGE = "com.samsung.android.shealth.tracker.sport_lunge_10013";
    public static final String TRACKER_LEG_PRESS = "com.samsung.android.shealth.tracker.sport_leg_press_10014";
    public static final String TRACKER_LEG_EXTENSION = "com.samsung.android.shealth.tracker.sport_leg_extension_10015";
    public static final String TRACKER_LEG_CURL = "com.samsung.android.shealth.tracker.sport_leg_curl_10016";
    public static final String TRACKER_DEADLIFT = "com.samsung.android.shealth.tracker.sport_deadlift_10019";
    public static final String TRACKER_SHOULDER_PRESS = "com.samsung.android.shealth.tracker.sport_shoulder_press_10020";
    public static final String TRACKER_FRONT_RAISE = "com.samsung.android.shealth.tracker.sport_front_raise_10021";
    public static final String TRACKER_LATERAL_RAISE = "com.samsung.android.shealth.tracker.sport_lateral_raise_10022";
    public static final String TRACKER_CRUNCH = "com.samsung.android.shealth.tracker.sport_crunch_10023";
    public static final String TRACKER_LEG_RAISE = "com.samsung.android.shealth.tracker.sport_leg_raise_10024";
    public static final String TRACKER_PLANK = "com.samsung.android.shealth.tracker.sport_plank_10025";
    public static final String TRACKER_ARM_CURL = "com.samsung.android.shealth.tracker.sport_arm_curl_10026";
    public static final String TRACKER_ARM_EXTENSION = "com.samsung.android.shealth.tracker.sport_arm_extension_10027";
    public static final String TRACKER_BACK_EXTENSION = "com.samsung.android.shealth.tracker.sport_back_extension_10017";
    public static final String TRACKER_LAT_PULL_DOWN = "com.samsung.android.shealth.tracker.sport_lat_pull_down_10018";
    public static final String TRACKER_HULA_HOOPING = "com.samsung.android.shealth.tracker.sport_hula_hooping_10003";
    public static final String TRACKER_PUSH_UP = "com.samsung.android.shealth.tracker.sport_push_up_10004";
    public static final String TRACKER_PULL_UP = "com.samsung.android.shealth.tracker.sport_pull_up_10005";
    public static final String TRACKER_SIT_UP = "com.samsung.android.shealth.tracker.sport_sit_up_10006";
    public static final String TRACKER_CIRCUIT_TRAINING = "com.samsung.android.shealth.tracker.sport_circuit_training_10007";
    public static final String TRACKER_MOUNTAIN_CLIMBER = "com.samsung.android.shealth.tracker.sport_mountain_climber_10008";
    public static final String TRACKER_BURPEE_TEST = "com.samsung.android.shealth.tracker.sport_burpee_test_10010";
    public static final String TRACKER_CYCLING = "com.samsung.android.shealth.tracker.sport_cycling";
    public static final String TRACKER_SWIMMING = "com.samsung.android.shealth.tracker.sport_swimming_14001";				//14001
    public static final String TRACKER_STAR_JUMP = "com.samsung.android.shealth.tracker.sport_star_jump_10009";		//10009
    public static final String TRACKER_SKIPPING = "com.samsung.android.shealth.tracker.sport_skipping_10002";            //10002

    public static final String TRACKER_WEIGHT_MACHINE = "com.samsung.android.shealth.tracker.sport_weight_machine_15002";    //15002
    public static final String TRACKER_EXERCISE_BIKE = "com.samsung.android.shealth.tracker.sport_exercise_bike_15003";     //15003

    public static final String TRACKER_ROWING_MACHINE = "com.samsung.android.shealth.tracker.sport_rowing_machine_15004";   //15004
    public static final String TRACKER_STEP_MACHINE = "com.samsung.android.shealth.tracker.sport_step_machine_15001";      //15001
    public static final String TRACKER_ELLIPTICAL_TRAINER = "com.samsung.android.shealth.tracker.sport_elliptical_trainer_15006"; //15006
    public static final String TRACKER_TREADMILL = "com.samsung.android.shealth.tracker.sport_treadmill_15005";

    /**
     * Log tag for the debug messages below.
     */
    private static final String TAG = "TrackerManager";
    /**
     * Prefix added to and removed from tracker ids. It is passed to String.replaceFirst, so it is
     * read as a regular expression.
     */
    private static final String DUMMY_PACKAGE_NAME = "com.samsung.android.shealth.";
    private boolean mIsInitialized = false;
    /**
     * Application context captured by the constructor. It serves every provider query and every
     * TrackerInfo this class creates.
     */
    private Context mContext = null;
    /**
     * Set only in the constructor. It is non-empty once construction succeeds.
     */
    private String mPackageName = null;

    /**
     * <p>
     * Creates PrivateTrackerManager.
     * </p>
     *
     * @param context
     *            package context
     */
    public PrivateTrackerManager(Context context) {
        // Every failed check in this constructor becomes an IllegalArgumentException. Any
        // NullPointerException thrown by the context's own getters is also converted to one, so
        // callers see a single exception type for a bad context.
        if (context == null) {
            throw new IllegalArgumentException("context is null.");
        }
        Context ctx = null;
        try {
            // Only the application context is kept, so later queries do not depend on the
            // component that was passed in.
            ctx = context.getApplicationContext();
        } catch (NullPointerException e) {
            throw new IllegalArgumentException("context is invalid.");
        }
        if (ctx == null) {
            throw new IllegalArgumentException("context is invalid.");
        }
        Resources res = null;
        try {
            res = ctx.getResources();
        } catch (NullPointerException e) {
            throw new IllegalArgumentException("context is invalid. - resources is null");
        }

        if (res == null) {
            throw new IllegalArgumentException("context is invalid. - resources is null");
        }

        try {
            mPackageName = ctx.getPackageName();
        } catch (NullPointerException e) {
            throw new IllegalArgumentException("context is invalid. - package name is null");
        }
        if (mPackageName == null || mPackageName.isEmpty()) {
            throw new IllegalArgumentException("context is invalid. - package name is null");
        }
        // A null SharedPreferences for the file "sdk_shealth" is treated as an invalid context,
        // like a missing package name or resources.
        SharedPreferences pref = ctx.getSharedPreferences("sdk_shealth", Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
        if (pref == null) {
            throw new IllegalArgumentException("context is invalid. - SharedPreferences is null");
        }
        Shealth shealth = new Shealth();
        // The other methods catch IllegalStateException around this same call. Here it is not
        // caught, so if it is thrown the constructor fails with it.
        shealth.isFeatureEnabled(3);
        // Assigned last, so mContext is set only after every check above has passed.
        mContext = ctx;
    }

    /**
     * <p>
     * Get available trackers.
     * </p>
     *
     * @param isForLibrary
     *            tracker exposing condition
     * @return a list of {@link TrackerInfo}
     */
    public ArrayList<TrackerInfo> getAvailableTrackers(boolean isForLibrary) {
        // Early exits and queries with no rows all return this empty list, never null.
        ArrayList<TrackerInfo> trackerList = new ArrayList<TrackerInfo>();
        try {
            Shealth shealth = new Shealth();
            if (!shealth.isFeatureEnabled(3)) {
                return trackerList;
            }
        } catch (IllegalStateException e) {
            return trackerList;
        }
        ContentResolver resolver = mContext.getContentResolver();
        if (resolver == null) {
            // A missing resolver is reported as IllegalStateException here. getTrackerImpl reports
            // the same condition as IllegalArgumentException.
            throw new IllegalStateException("context is invalid. - contentResolver is null");
        }
        // The placeholders, in order, are type, owning package, minimum availability and the two
        // excluded tile ids. Library mode appends a literal show_on_library filter that takes no
        // argument.
        String selection = "type =? AND package_name =? AND availability >=? AND tile_controller_id !=? AND tile_controller_id !=? ";

        if (isForLibrary) {
            selection += " AND show_on_library == 1";
        }
        // Example argument values: "TRACKER", "com.sec.android.app.shealth", "1",
        // "tracker.sport_others", "tracker.sport_misc". The last two come from stripping
        // DUMMY_PACKAGE_NAME off the sport constants.
        String[] selectionArgs = {TYPE_TRACKER, SHEALTH_PACKAGE_NAME, "1", removeDummyPackageName(TRACKER_SPORT_OTHERS), removeDummyPackageName(TRACKER_SPORT_MISC)};
        // A null projection returns all columns, which are then read by name on each row.
        Cursor cursor = resolver.query(TrackerContract.TrackerInfo.CONTENT_URI, null, selection, selectionArgs, null);
        if (cursor != null) {
            // moveToFirst is false for an empty result. The cursor is closed and the empty list is
            // returned.
            if (!cursor.moveToFirst()) {
                cursor.close();
            } else {
                String introductionActivityName;
                String tileControllerId;
                while (!cursor.isAfterLast()) {
                    introductionActivityName = cursor.getString(cursor.getColumnIndex("introduction_activity_name"));
                    tileControllerId = cursor.getString(cursor.getColumnIndex("tile_controller_id"));

                    String displayNameResourceName = cursor.getString(cursor.getColumnIndex("display_name_resource"));
                    String iconResourceName = cursor.getString(cursor.getColumnIndex("icon_resource"));

                    // A row is listed only when it names both an introduction activity and a tile
                    // id. Library mode also needs both resource names, and each empty-branch below
                    // drops the row.
                    if ((introductionActivityName != null && !introductionActivityName.isEmpty()) && (tileControllerId != null && !tileControllerId.isEmpty())) {
                        if (isForLibrary && (displayNameResourceName == null || displayNameResourceName.isEmpty())) {
                            // skipped: no display name resource
                        } else if (isForLibrary && (iconResourceName == null || iconResourceName.isEmpty())) {
                            // skipped: no icon resource
                        } else {
                            TrackerInfoImpl impl = new TrackerInfoImpl();
                            // The provider's bare id gets the public prefix back. For example,
                            // "tracker.water" becomes "com.samsung.android.shealth.tracker.water".
                            impl.trackerId = addDummyPackageName(tileControllerId);

                            impl.displayNameResourceName = displayNameResourceName;

                            impl.iconResourceName = iconResourceName;
                            // In this path only the id and the two resource names are filled in.
                            // The introduction activity name serves only as a filter and is not
                            // copied.
                            TrackerInfo tracker = new TrackerInfo(mContext, impl);
                            trackerList.add(tracker);
                        }
                    }
                    // Advancing on every row, kept or skipped, is what makes the isAfterLast loop
                    // end.
                    cursor.moveToNext();
                }
                // Reached only after the whole result has been read, so the cursor is closed once
                // on this branch.
                cursor.close();
            }
        }
        return trackerList;
    }

    /**
     * <p>
     * Get TrackerInfo of a tracker.
     * </p>
     *
     * @param trackerId
     *            the id of tracker
     * @param isForLibrary
     *            tracker exposing condition
     *
     * @return {@link TrackerInfo}
     */
    public TrackerInfo getTrackerInfo(String trackerId, boolean isForLibrary) {
        // Stays null when the feature check fails or throws, and when no matching row exists.
        TrackerInfo tracker = null;
        try {
            Shealth shealth = new Shealth();
            if (!shealth.isFeatureEnabled(3)) {
                return tracker;
            }
        } catch (IllegalStateException e) {
            return tracker;
        }
        // getTrackerImpl throws IllegalArgumentException for a null id, for an id Validator
        // rejects in library mode, or for a missing resolver. These exceptions reach the caller
        // unchanged.
        TrackerInfoImpl tempInstance = getTrackerImpl(trackerId, isForLibrary);
        if (tempInstance == null) {
            Log.d(TAG, "TrackerInfo is invalid.");
        } else {
            tracker = new TrackerInfo(mContext, tempInstance);
        }
        return tracker;
    }

    /**
     * Starts the S Health activity of the given tracker.<br>
     * The given Intent provides additional parameters and is passed on to
     * the launched activity.<br>
     *
     *
     * @param activity
     *            The calling activity
     * @param trackerId
     *            The id of a tracker
     * @param additionalIntent
     *            Provides additional parameters.
     * @param isForLibrary
     *            tracker exposing condition
     *
     * @throws IllegalArgumentException
     *             if tracker id is null or invalid
     * @throws IllegalArgumentException
     *             if context is invalid
     * @throws IllegalStateException
     *             if tracker is not available
     */
    public void startActivity(Activity activity, String trackerId, Intent additionalIntent, boolean isForLibrary) {
        // The feature check comes before any argument check. When the feature is off, even a null
        // activity or id returns silently instead of throwing.
        boolean featureEnabled;
        try {
            Shealth shealth = new Shealth();
            featureEnabled = shealth.isFeatureEnabled(3);
        } catch (IllegalStateException e) {
            return;
        }
        if (!featureEnabled) {
            return;
        }
        if (trackerId == null) {
            throw new IllegalArgumentException("tracker id is null");
        }
        // The stripped form, for example "tracker.heartrate", is what gets validated, queried,
        // subscribed and put into the target-id extra.
        String temp = removeDummyPackageName(trackerId);
        if (temp == null) {
            throw new IllegalArgumentException("tracker id is null");
        }
        // Library mode only launches ids that Validator accepts. This check fails before the
        // package lookup below is attempted.
        if (isForLibrary && !Validator.isValidTrackerId(temp)) {
            throw new IllegalArgumentException("invalid tracker id : " + temp);
        }
        if (activity == null) {
            throw new IllegalArgumentException("context is invalid");
        }

        // An activity that has no base context yet, for example one not yet attached, is rejected
        // as an invalid context.
        if (activity.getBaseContext() == null) {
            throw new IllegalArgumentException("context is invalid");
        }
        final PackageManager pm = activity.getPackageManager();
        if (pm == null) {
            throw new IllegalArgumentException("context is invalid. - packageManager is null");
        }
        ApplicationInfo applicationInfo;
        try {
            // Throws NameNotFoundException when S Health is absent. The outer catch only logs that
            // case, so the method returns without launching and without throwing.
            applicationInfo = pm.getApplicationInfo(SHEALTH_PACKAGE_NAME, PackageManager.GET_META_DATA);
            if (applicationInfo == null) {
                throw new IllegalArgumentException("context is invalid. - applicationInfo is null");
            }
            if (mContext == null) {
                throw new IllegalArgumentException("context is invalid");
            }
            // The id passed here is already stripped. getTrackerImpl strips again, and an id such
            // as "tracker.heartrate" comes through unchanged.
            TrackerInfoImpl tempInstance = getTrackerImpl(temp, isForLibrary);

            if (tempInstance == null) {
                Log.d(TAG, "TrackerInfo is invalid.");
                throw new IllegalArgumentException("invalid tracker id.");
            }
            // An availability of 0 or below refuses the launch with IllegalStateException,
            // matching the "availability >= 1" rule used for listing.
            if (tempInstance.availability <= 0) {
                throw new IllegalStateException("tracker is not available");
            }
            String introductionActivityName = tempInstance.introductionActivityName;
            // The state is compared case-insensitively. For ids Validator accepts, subscribe is
            // called and the introduction activity is still launched. For other ids, the
            // subscription activity replaces it when one is recorded.
            if (tempInstance.subscriptionState.equalsIgnoreCase("UNSUBSCRIBED")) {
                // valid ids are subscribed directly, others open their subscription activity
                if (Validator.isValidTrackerId(temp)) {
                    subscribe(temp);
                } else {
                    if (tempInstance.subscriptionActivityName != null && !tempInstance.subscriptionActivityName.isEmpty()) {
                        introductionActivityName = tempInstance.subscriptionActivityName;
                    } else {
                        Log.d(TAG, "Subscription is invalid.");
                    }
                }
            }
            // A caller-supplied intent is changed in place: its action, component and extras are
            // all overwritten or added to.
            if (additionalIntent == null) {
                additionalIntent = new Intent();
            }
            additionalIntent.setAction(ACTION_SERVICE_LAUNCH);

            // Reached when the row's introduction activity name is empty and no subscription
            // activity replaced it. The launch is refused with IllegalArgumentException.
            if (introductionActivityName == null || introductionActivityName.isEmpty()) {
                throw new IllegalArgumentException("TrackerInfo (Activity Name) is invalid.");
            } else {
                // Sets an explicit component inside the package returned by the lookup, so the
                // intent is never resolved against other apps.
                additionalIntent.setClassName(applicationInfo.packageName, introductionActivityName);
            }

            //extra
            additionalIntent.putExtra(EXTRA_KEY_CALLING_PACKAGE_NAME, activity.getPackageName());
            // Records the calling activity's class name, along with the calling package set just
            // above, on the inner intent.
            additionalIntent.putExtra(EXTRA_KEY_CALLING_COMPONENT_NAME, activity.getComponentName().getClassName());
            additionalIntent.putExtra(EXTRA_KEY_TARGET_PACKAGE_NAME, SHEALTH_PACKAGE_NAME);
            additionalIntent.putExtra(EXTRA_KEY_TARGET_TRACKER_ID, temp);
            Intent launchIntent = null;
            // A landing menu chosen by the caller, for example LAUNCH_OPTION_VALUE_TREND, is kept.
            // Only a missing one defaults to "track".
            if (!additionalIntent.hasExtra(LAUNCH_OPTION_KEY_LANDING_MENU)) {
                additionalIntent.putExtra(LAUNCH_OPTION_KEY_LANDING_MENU, LAUNCH_OPTION_VALUE_TRACK);
            }
            /**
             * if called from S Health itself, start the target activity directly
             */
            if (activity.getPackageName().equals(applicationInfo.packageName)) {
                // Inside S Health, the prepared intent is started as is, with no wrapper and no
                // task flags.
                Log.d(TAG, "startActivity is called on S Health");
                launchIntent = additionalIntent;
            } else {
                // From another app, S Health's own launcher intent is started in a new, cleared
                // task. The prepared intent rides inside it as the launch_intent extra, flagged by
                // launch_by_sdk.
                launchIntent = pm.getLaunchIntentForPackage(applicationInfo.packageName);
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                launchIntent.putExtra(EXTRA_KEY_LAUNCH_INTENT, additionalIntent);
                launchIntent.putExtra(EXTRA_KEY_LAUNCH_BY_SDK, true);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                activity.startActivity(launchIntent);
            } catch (ActivityNotFoundException e) {
                // A missing target activity produces a short toast on the calling activity instead
                // of an exception.
                Toast.makeText(activity, "Activity not found", Toast.LENGTH_SHORT).show();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // S Health not being installed ends the call quietly, with only this debug log.
            Log.d(TAG, "SHealth is not installed");
        }
    }

    /**
     * Queries the tracker info of the given tracker id.
     *
     */
    protected TrackerInfoImpl getTrackerImpl(String trackerId, boolean isForLibrary) {
        // These checks repeat those in startActivity because getTrackerInfo reaches this method
        // without them. The resulting exceptions propagate to the caller.
        if (trackerId == null) {
            throw new IllegalArgumentException("tracker id is null");
        }
        String temp = removeDummyPackageName(trackerId);
        if (temp == null) {
            throw new IllegalArgumentException("tracker id is null");
        }
        if (isForLibrary && !Validator.isValidTrackerId(temp)) {
            throw new IllegalArgumentException("invalid tracker id : " + temp);
        }
        if (mContext == null) {
            throw new IllegalArgumentException("context is invalid");
        }
        TrackerInfoImpl tempInstance = null;
        // For "com.samsung.android.shealth.tracker.water", the arguments are "tracker.water" and
        // "com.sec.android.app.shealth".
        String[] selectionArgs = {temp, SHEALTH_PACKAGE_NAME};
        ContentResolver resolver = mContext.getContentResolver();
        if (resolver == null) {
            throw new IllegalArgumentException("context is invalid. - contentResolver is null");
        }
        // Library mode adds the same show_on_library filter that getAvailableTrackers uses.
        String selection = "tile_controller_id =? AND package_name =?";
        if (isForLibrary) {
            selection += " AND show_on_library == 1";
        }
        Cursor cursor = resolver.query(TrackerContract.TrackerInfo.CONTENT_URI, null, selection, selectionArgs, null);
        // No cursor from the provider is logged, and null is returned.
        if (cursor == null) {
            Log.d(TAG, "null result");
        } else {

            if (cursor.moveToFirst()) {
                String tileControllerId;
                while (!cursor.isAfterLast()) {
                    tileControllerId = cursor.getString(cursor.getColumnIndex("tile_controller_id"));
                    // Rows are re-checked with a case-insensitive comparison against the stripped
                    // id. Rows whose tile id is null are passed over.
                    if (tileControllerId != null && tileControllerId.equalsIgnoreCase(temp)) {
                        String displayNameResourceName = cursor.getString(cursor.getColumnIndex("display_name_resource"));
                        String iconResourceName = cursor.getString(cursor.getColumnIndex("icon_resource"));
                        String introductionActivityName = cursor.getString(cursor.getColumnIndex("introduction_activity_name"));
                        String subscriptionState = cursor.getString(cursor.getColumnIndex("subscription_state"));
                        String subscriptionActivityName = cursor.getString(cursor.getColumnIndex("subscription_activity_name"));
                        int availability = cursor.getInt(cursor.getColumnIndex("availability"));
                        // Rows are filtered by the same rules as getAvailableTrackers. Unlike the
                        // list path, this one also copies the subscription fields and availability
                        // used by startActivity.
                        if ((introductionActivityName != null && !introductionActivityName.isEmpty())
                                && (tileControllerId != null && !tileControllerId.isEmpty())) {

                            if (isForLibrary && (displayNameResourceName == null || displayNameResourceName.isEmpty())) {
                                // skipped: no display name resource
                            } else if (isForLibrary && (iconResourceName == null || iconResourceName.isEmpty())) {
                                // skipped: no icon resource
                            } else {
                                // The first row that passes every filter wins. The break leaves
                                // the loop at once, and the cursor is still closed right after it.
                                tempInstance = new TrackerInfoImpl();
                                tempInstance.trackerId = addDummyPackageName(tileControllerId);

                                tempInstance.displayNameResourceName = displayNameResourceName;

                                tempInstance.iconResourceName = iconResourceName;
                                tempInstance.introductionActivityName = introductionActivityName;
                                tempInstance.subscriptionState = subscriptionState;
                                tempInstance.subscriptionActivityName = subscriptionActivityName;
                                tempInstance.availability = availability;
                                break;
                            }
                        }
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            } else {
                cursor.close();
                Log.d(TAG, "empty result");
            }
        }

        // Null means no row matched and passed the filters. Otherwise every field startActivity
        // reads has been filled from one row.
        return tempInstance;
    }

    /**
     * Subscribe the tracker.
     *
     * @param trackerId
     *            The id of a tracker
     */
    private void subscribe(String trackerId) {
        // Called by startActivity with an id it has already checked. The checks here still throw
        // IllegalArgumentException for a null context or an empty id.
        if (mContext == null) {
            throw new IllegalArgumentException("context is invalid");
        }
        if (trackerId == null || trackerId.isEmpty()) {
            throw new IllegalArgumentException("context is invalid. - trackerId is null");
        }
        // Stripping a bare id such as "tracker.water" leaves it unchanged, so both prefixed and
        // bare ids are accepted.
        String temp = removeDummyPackageName(trackerId);
        if (temp == null || temp.isEmpty()) {
            throw new IllegalArgumentException("context is invalid. - trackerId is null");
        }
        ContentResolver resolver = mContext.getContentResolver();
        if (resolver != null) {
            // Asks the provider to run its "subscribe" method with the bare id as the argument and
            // no extras. The returned Bundle is not read. With a null resolver nothing happens and
            // no error is raised.
            resolver.call(TrackerContract.CONTENT_URI, "subscribe", temp, null);
        }
    }

    /**
     * Unsubscribe the tracker.
     *
     * @param trackerId
     *            the id of tracker
     */
    @SuppressWarnings("unused")
    private void unsubscribe(String trackerId) {
        // Mirrors subscribe, with the same checks and stripping, but calls the provider's
        // "unsubscribe" method.
        if (mContext == null) {
            throw new IllegalArgumentException("context is invalid");
        }
        if (trackerId == null || trackerId.isEmpty()) {
            throw new IllegalArgumentException("context is invalid. - trackerId is null");
        }
        String temp = removeDummyPackageName(trackerId);
        if (temp == null || temp.isEmpty()) {
            throw new IllegalArgumentException("context is invalid. - trackerId is null");
        }
        ContentResolver resolver = mContext.getContentResolver();
        if (resolver != null) {
            // As in subscribe, a null resolver means no call is made and no error is raised.
            resolver.call(TrackerContract.CONTENT_URI, "unsubscribe", temp, null);
        }
    }

    private String removeDummyPackageName(String trackerId) {
        // Removes the first match of the prefix pattern. For example,
        // "com.samsung.android.shealth.tracker.water" becomes "tracker.water". A null id throws
        // NullPointerException, so callers check for null first.
        return trackerId.replaceFirst(DUMMY_PACKAGE_NAME, "");
    }

    private String addDummyPackageName(String trackerId) {
        // Prefixes only ids that lack the prefix, so applying this twice does not double it.
        // "tracker.water" gains the prefix, while an already prefixed id is returned as is.
        if (!trackerId.startsWith(DUMMY_PACKAGE_NAME)) {

            return DUMMY_PACKAGE_NAME + trackerId;
        }
        return trackerId;
    }
}
