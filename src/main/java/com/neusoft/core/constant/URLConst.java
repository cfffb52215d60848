/*
 * Builds every server address the app uses, once per process, from string resources read through
 * AppContext.getInstance(). A dev flag, also read from resources, picks the development or the
 * production resource for each host. The nested classes then append a fixed endpoint name and an
 * appId query parameter to the Java-side base SERVER_URL. All fields are static final and are
 * computed during class initialization in textual order, so the application context must be ready
 * before any field here, or in a nested class, is first read. Any exception thrown by those
 * initializers surfaces as ExceptionInInitializerError, and later uses of the class then fail with
 * NoClassDefFoundError.
 */
package com.neusoft.core.constant;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;

/************************************************************************
 *  所有url集中的地方
 ***********************************************************************/
public class URLConst {

    // ************* 通信域名 ***************//
    public static final boolean DEV = Boolean.valueOf(AppContext.getInstance().getString(R.string.dev));
    /**
     * DEV above comes from Boolean.valueOf on resource text, so it is true only when that text is
     * "true" in any letter case. Any other text, the empty string included, yields false and
     * selects the production resource. Each ternary from here down runs once during class
     * initialization, so changing environments needs a new process with different resources.
     * SERVER_URL_PATH is only the host part; it is joined with the project resource further down
     * to form SERVER_URL.
     */
    public static final String SERVER_URL_PATH = DEV? AppContext.getInstance().getString(R.string.server_dev) : AppContext.getInstance().getString(R.string.server);
    /**
     * WEB_SERVER_URL is the base for web pages rather than .do endpoints; UrlHome.GETSPORTSPER
     * appends an .html page name to it.
     */
    public static final String WEB_SERVER_URL = DEV? AppContext.getInstance().getString(R.string.web_server_dev) : AppContext.getInstance().getString(R.string.web_server);
    /**
     * In dev mode this reads the same web_server_dev resource as WEB_SERVER_URL, so the two fields
     * are equal. Only in production do they come from different resources, web_server and
     * web_server_http. Code that compares these fields, or expects them to differ, only sees a
     * difference in production.
     */
    public static final String WEB_SERVER_HTTP_URL = DEV? AppContext.getInstance().getString(R.string.web_server_dev) : AppContext.getInstance().getString(R.string.web_server_http);
    /**
     * Follows the same dev/production pairing as the fields above, with its own resource pair.
     */
    public static final String WEEX_SERVER_URL = DEV? AppContext.getInstance().getString(R.string.weex_server_url_dev) : AppContext.getInstance().getString(R.string.weex_server_url);
    /**
     * GEEXEK_URL is a separate base from SERVER_URL. UrlUserInfo.getListByRegisterId appends a
     * path to it directly, without adding the project path or appId.
     */
    public static final String GEEXEK_URL = DEV? AppContext.getInstance().getString(R.string.geexek_url_dev) : AppContext.getInstance().getString(R.string.geexek_url);
    /**
     * This field and the two after it each switch on DEV between their own pair of resources.
     * Editing one resource pair leaves the other bases unchanged.
     */
    public static final String GEEXEK_ENROLL_URL = DEV? AppContext.getInstance().getString(R.string.geexek_enroll_url_dev) : AppContext.getInstance().getString(R.string.geexek_enroll_url);
    public static final String GEEXEK_IMAGE_URL = DEV? AppContext.getInstance().getString(R.string.geexek_image_url_dev) : AppContext.getInstance().getString(R.string.geexek_image_url);
    public static final String GEEXEK_WERUN_URL = DEV? AppContext.getInstance().getString(R.string.geexek_werun_url_dev) : AppContext.getInstance().getString(R.string.geexek_werun_url);


    //Socket 参数
    public static final int SOCKET_PORT = 8918;
    /**
     * SOCKET_IP switches with DEV, but SOCKET_PORT above is the literal 8918 in both modes. A
     * development socket host is therefore reached on the same port number as the production one.
     */
    public static final String SOCKET_IP = DEV? AppContext.getInstance().getString(R.string.socket_ip_dev) : AppContext.getInstance().getString(R.string.socket_ip);
    /** Base of the weather service that HttpHomeApi.getWeatherInfo asks; must end with "/". */
    public static final String WEATHER_SERVER_URL = AppContext.getInstance().getString(R.string.weather_server);
    //**************二维码签到域名*****************//
    public static final String QRCODE_SIGN_URL = "http://www.qrsign.example/vdeyes/WX/QRsign.html";
    //活动和跑团创建帮助文档
    public static final String CREATE_ACT_INTRODUCE_URL = "http://mp.weixin.qq.com/s?__biz=MjM5MzE4MjIzMg==&mid=403726572&idx=4&sn=e2db4005b60e9d64970faa06b67ae0e4#rd";
    /**
     * These two help-page links, QRCODE_SIGN_URL and WEATHER_SERVER_URL are fixed, whatever DEV
     * says. They do not pass through the dev/production switch and do not get the appId parameter.
     */
    public static final String CREATE_EVENT_INTRODUCE_URL = "http://mp.weixin.qq.com/s?__biz=MjM5MzE4MjIzMg==&mid=403726572&idx=3&sn=57e2c0748814e3435c386ed39d3c8a82#rd";


    //下面涉及到环境都是自动切换，不用管

    //和java部分通信的环境
    public static final String SERVER_URL = SERVER_URL_PATH + AppContext.getInstance().getString(R.string.project);

    /**
     * APPID is read from a single resource and does not depend on DEV. Every endpoint below is
     * SERVER_URL + name + ".do?appId=" + APPID, and SERVER_URL is SERVER_URL_PATH + project
     * resource with no separator inserted. With a path of "h/", a project of "p/" and an app id of
     * "7", UrlLogin.LOGIN_URL becomes "h/p/login.do?appId=7". APPID is appended with no URL
     * encoding.
     */
    public static final String APPID = AppContext.getInstance().getString(R.string.app_id);

    /**
     * Each constant here already carries "?appId=", so a caller adding parameters must start with
     * "&". A second "?" would become part of the appId value. GETADDENTERPRISEACTW_URL targets
     * addEnterpriseAct_W.do, and GETADDACT_URL targets addActUrl.do.
     */
    public static class UrlCpAct{
        public static final String GETMYENTERPRISEACTSW_URL = SERVER_URL + "getMyEnterpriseActs_W.do?appId=" + APPID;
        public static final String GETALLENTERPRISEACTSW_URL = SERVER_URL + "getAllEnterpriseActs_W.do?appId=" + APPID;
        public static final String GETADDENTERPRISEACTW_URL = SERVER_URL + "addEnterpriseAct_W.do?appId=" +APPID;
        public static final String GETACTVERIFYINFOW_URL = SERVER_URL + "getActVerifyInfo_W.do?appId=" + APPID;
        public static final String EDITACTVERIFYINFOW_URL = SERVER_URL + "editActVerifyInfo_W.do?appId=" +APPID;
        public static final String GETENTERPRISEACTW_URL = SERVER_URL + "getEnterpriseAct_W.do?appId=" +APPID;
        public static final String GETADDACT_URL = SERVER_URL + "addActUrl.do?appId=" +APPID;
    }

    /**
     * Groups run-club endpoints. This nested class is initialized on its first use, separately
     * from the others, and every field is built from the outer SERVER_URL and APPID. Touching it
     * therefore also initializes URLConst if that has not happened yet.
     */
    public static class UrlRunGroup{
        public static final String GETCLUBNOTICELIST_URL = SERVER_URL + "getClubNoticeList.do?appId=" + APPID;
        public static final String EDITCLUBNOTICE_URL = SERVER_URL + "editClubNotice.do?appId=" + APPID;
        /**
         * This single constant, named for both create and edit, points only at editClubV2.do.
         */
        public static final String RUNGOURP_CREATE_EDIT = SERVER_URL + "editClubV2.do?appId=" + APPID;
        public static final String GETMYCLUBLISTV2 =SERVER_URL + "getMyClubListV2.do?appId=" +APPID;
        public static final String GETONLINEACTIVITYLIST = SERVER_URL + "getOnLineActivityList.do?appId=" +APPID;
        public static final String GETCLUBLISTV2 = SERVER_URL + "getClubListV2.do?appId=" +APPID;
        public static final String GETOFFLINEACTIVITYLIST = SERVER_URL + "getOffLineActivityList.do?appId=" + APPID;
        /**
         * Despite the SET prefix, this targets getRunClubTrainingRankOfWeek.do. Go by the endpoint
         * path, not the field name.
         */
        public static final String SETRUNCLUBTRAININGRANKOFWEEK_URL = SERVER_URL + "getRunClubTrainingRankOfWeek.do?appId=" + APPID;
        public static final String RUNCLUBTRAININGRANK_URL = SERVER_URL + "getRunClubTrainingRank.do?appId=" + APPID;
        public static final String GETCLUBHIS_URL = SERVER_URL + "getClubHis.do?appId=" +APPID;
        public static final String GETHISTORYEVENTS_URL = SERVER_URL + "getClubOnlineActHis.do?appId=" +APPID;
        public static final String GETALBUMLISTV2_URL = SERVER_URL + "getAlbumListV2.do?appId=" +APPID;
        /**
         * This field and the next target the _2_6_W variants of the club offline and online
         * activity endpoints. They are separate paths from GETOFFLINEACTDETAIL and the other
         * activity list fields.
         */
        public static final String GETOFFACTIVITY_W = SERVER_URL + "getClubOffLineActivity2_6_W.do?appId=" +APPID;
        public static final String GETONEVENT_W = SERVER_URL + "getClubOnLineActivity2_6_W.do?appId=" +APPID;
        public static final String GETCLUBDETAILV2 = SERVER_URL + "getClubDetailV2.do?appId=" +APPID;
        /**
         * GETCLUBDETAILV2 and GETCLUBDETAILV2W are distinct endpoints, getClubDetailV2.do and
         * getClubDetailV2_6_W.do.
         */
        public static final String GETCLUBDETAILV2W = SERVER_URL + "getClubDetailV2_6_W.do?appId=" +APPID;
        public static final String PRAISEANDCOMMENT_URL = SERVER_URL + "praiseAndComment.do?appId=" + APPID;
        public static final String GETCLUBTIMELINE_URL = SERVER_URL + "getClubTimeLine.do?appId=" +APPID;
        public static final String EDITOFFLINEACTIVITY= SERVER_URL + "editOffLineActivity.do?appId=" +APPID;
        public static final String GETOFFLINEACTDETAIL = SERVER_URL + "getOffLineActDetail.do?appId=" +APPID;
        public static final String GETACTAPPOINTANDSIGNLIST = SERVER_URL + "getActAppointAndSignList.do?appId=" +APPID;
        /**
         * This constant and APPOINTANDSIGNACTIVITY further down hold identical strings. Both reach
         * appointAndSignActivity.do, and editing one does not change the other.
         */
        public static final String APPOINTANDSIGNACTIVITY_URL = SERVER_URL + "appointAndSignActivity.do?appId=" +APPID;
        /**
         * Targets getClubMembersV2.do. UrlClub has a field with the same simple name that targets
         * getClubMember.do, so the enclosing class in a reference decides which endpoint is
         * called.
         */
        public static final String GETCLUBMEMBER_URL = SERVER_URL + "getClubMembersV2.do?appId=" + APPID;
        public static final String GETACTDAYSIGNLIST_URL = SERVER_URL + "getActDaySignList.do?appId=" +APPID;
        public static final String CLOSEACTIVITY = SERVER_URL + "closeActivity.do?appId=" +APPID;
        public static final String CANCELACTIVITY = SERVER_URL + "cancelActivity.do?appId=" +APPID;
        public static final String APPOINTANDSIGNACTIVITY = SERVER_URL + "appointAndSignActivity.do?appId=" +APPID;
        public static final String CANCELAPPOINTMENTANDSIGN = SERVER_URL + "cancelAppointmentAndSign.do?appId=" +APPID;
        /**
         * The by-date variant is a separate endpoint from GETACTAPPOINTANDSIGNLIST above, not the
         * same path with an extra parameter.
         */
        public static final String GETACTAPPOINTANDSIGNLISTBYDATE_URL = SERVER_URL + "getActAppointAndSignListByDate.do?appId=" + APPID;
        public static final String GETRUNCLUBSFROMPERSONALSPACE_URL = SERVER_URL + "getRunClubsFromPersonalSpace.do?appId=" + APPID;
        public static final String EVALUATEACTIVITY = SERVER_URL + "evaluateActivity.do?appId=" +APPID;
        public static final String GETACTEVALUATIONLIST = SERVER_URL + "getActEvaluationList.do?appId=" +APPID;
        /**
         * Writes the weekly aim that UrlHome.GETWEEKRUNINFO reads back through
         * getWeekTrainingAim.do.
         */
        public static final String SETWEEKTRAININGAIM_URL = SERVER_URL + "setWeekTrainingAim.do?appId=" +APPID;
        public static final String SEARCHCLUBANDACTIVITY = SERVER_URL + "searchClubAndActivity.do?appId=" +APPID;
        public static final String EDITCLUBMANAGER = SERVER_URL + "editClubManager.do?appId=" +APPID;

    }


    /**
     * Groups the endpoints for third-party account binding status and changes. Each one follows
     * the SERVER_URL + name + appId pattern.
     */
    public static class UrlBindingAccount{
        public static final String GETTHIRDSTATUS_URL = SERVER_URL + "getThirdStatus.do?appId=" +APPID;
        public static final String UPDATETHIRDUSER_URL = SERVER_URL + "updateThirdUser.do?appId=" +APPID;
        public static final String DELETETHIRDUSER_URL = SERVER_URL + "deleteThirdUser.do?appId=" +APPID;
        public static final String GETWXGZHSTATUS_URL = SERVER_URL + "getWXGZHStatus.do?appId=" +APPID;
        /**
         * Targets updateWXInfo.do; the field name is spelled differently from the endpoint path.
         */
        public static final String UPDATWXINFO_URL = SERVER_URL + "updateWXInfo.do?appId=" +APPID;
    }

    /**
     * GETLIVESTUDIOINFO targets getLiveStudioList_W.do, while GETLIVESTUDIOINFO_URL targets
     * getLiveStudioInfo.do. The two names differ only by their suffix.
     */
    public static class UrlLive{
        public static final String GETLIVESTUDIOINFO = SERVER_URL + "getLiveStudioList_W.do?appId=" +APPID;
        public static final String GETLIVESTUDIOINFO_URL = SERVER_URL + "getLiveStudioInfo.do?appId=" +APPID;
        public static final String GETLIVESTUDIOPATH_URL = SERVER_URL + "getLiveStudioPath.do?appId=" +APPID;
    }

    /**
     * Groups the notice and chat endpoints.
     */
    public static class UrlMessage{
        public static final String GETNOTICELIST = SERVER_URL + "getNoticeList.do?appId=" +APPID;
        public static final String GETCHATLIST_URL = SERVER_URL + "getChatList.do?appId=" +APPID;
        public static final String SETCHATPUSHSETTING_URL = SERVER_URL + "setChatPushSetting.do?appId=" +APPID;
        /**
         * Named GETPUSHSETTING_URL, but it reads the chat push setting at getChatPushSetting.do,
         * the counterpart of SETCHATPUSHSETTING_URL.
         */
        public static final String GETPUSHSETTING_URL = SERVER_URL + "getChatPushSetting.do?appId=" +APPID;
        public static final String GETCHATROOMMEMBER_URL = SERVER_URL + "getChatroomMember.do?appId=" +APPID;
        /**
         * This field is named in lower case, unlike its neighbours, but is built the same way.
         * References to it must keep that exact spelling.
         */
        public static final String getRoomMemberByKeyword = SERVER_URL + "getRoomMemberByKeyword.do?appId=" +APPID;
    }

    /**
     * Groups the run event endpoints. GETALLRUNEVENTLIST_URL and GETMYRUNEVENTLIST_URL are
     * separate paths, not one path with a filter.
     */
    public static class UrlEvent{
        public static final String GETALLRUNEVENTLIST_URL = SERVER_URL + "getAllRuneventList.do?appId=" + APPID;
        public static final String GETMYRUNEVENTLIST_URL = SERVER_URL + "getMyRuneventList.do?appId=" + APPID;
        public static final String WISHRUNEVENT_URL = SERVER_URL + "wishRunevent.do?appId=" + APPID;
        public static final String SEARCHRUNEVENTS = SERVER_URL + "searchRunevents.do?appId=" +APPID;
        public static final String GETEVENTCITYLIST = SERVER_URL + "getEventCityList.do?appId=" +APPID;
        public static final String GETRUNEVENTINFO = SERVER_URL + "getRuneventInfo.do?appId=" +APPID;
    }

    /**
     * Groups the route library endpoints.
     */
    public static class UrlRoute {
        public static final String GETMYROUTELIBLIST_URL = SERVER_URL + "getMyRouteLibList.do?appId=" + APPID;
        public static final String GETALLROUTELIBLIST_URL = SERVER_URL + "getAllRouteLibList.do?appId=" + APPID;
        public static final String GETROUTELIBCITY_URL = SERVER_URL + "getRouteLibCity.do?appId=" + APPID;
        public static final String SEARCHROUTELIB_URL = SERVER_URL + "searchRouteLib.do?appId=" + APPID;
        public static final String GETDETAILROUTELIB_URL = SERVER_URL + "getDetailRouteLib.do?appId=" + APPID;
        public static final String INSERTROUTELIB_URL = SERVER_URL + "insertRouteLib.do?appId=" + APPID;
        /**
         * INSERTROUTELIB_URL and INSERTROUTELIB_W_URL target separate endpoints, insertRouteLib.do
         * and insertRouteLib_W.do.
         */
        public static final String INSERTROUTELIB_W_URL = SERVER_URL + "insertRouteLib_W.do?appId=" + APPID;
        public static final String GETROUTELIBTRACELIST_URL = SERVER_URL + "getRouteLibTraceList.do?appId=" + APPID;
        public static final String GETRANKOFROUTELIBRUN_URL = SERVER_URL + "getRankOfRouteLibRun.do?appId=" + APPID;
        public static final String GETROUTELIBMARKS_URL = SERVER_URL + "getRouteLibMarks.do?appId=" + APPID;
        public static final String GETROUTELIBCONTENT_URL = SERVER_URL + "getRouteLibContent.do?appId=" + APPID;
        public static final String COMMENTROUTELIB_URL = SERVER_URL + "commentRouteLib.do?appId=" + APPID;
        public static final String DELRUNROUTE = SERVER_URL + "delRunRoute.do?appId=" + APPID;
        public static final String TORUNROUTELIB_URL = SERVER_URL + "toRunRouteLib.do?appId=" + APPID;
        public static final String UPDATEROUTELIBMARKS_URL = SERVER_URL + "updateRouteLibMarks.do?appId=" + APPID;
        public static final String EDITROUTELIB_URL = SERVER_URL + "editRouteLib.do?appId=" + APPID;
        public static final String GETROUTELIBIMGLIST_URL = SERVER_URL + "getRouteLibImgList.do?appId=" + APPID;
        public static final String GETROUTELIBLISTBYTYPE_URL = SERVER_URL + "getRouteLibListByType.do?appId=" + APPID;
        public static final String SEARCHROUTELIBBYDESTINATION_URL = SERVER_URL + "searchRouteLibByDestination.do?appId=" + APPID;
    }

    /**
     * Groups the ranking and run-list endpoints.
     */
    public static class UrlRank{
        public static final String GETWORLDRANKLIST_URL = SERVER_URL + "getWorldRankList.do?appId=" +APPID;
        public static final String GETPERSONRUNLIST_URL = SERVER_URL + "getPersonRunList.do?appId=" +APPID;
        /**
         * GETPERSONRUNLIST_URL and GETNEWPERSONRUNLIST_URL reach different paths. The newer one
         * targets getPersonRunList1_9.do.
         */
        public static final String GETNEWPERSONRUNLIST_URL = SERVER_URL + "getPersonRunList1_9.do?appId=" + APPID;
        public static final String GETRUNDETAIL_URL = SERVER_URL + "getRunDetail.do?appId=" +APPID;
        public static final String GETRUNRANKS_URL = SERVER_URL + "getRunRanks.do?appId=" +APPID;
        public static final String LASTRUNINFO_URL = SERVER_URL + "lastRunInfo.do?appId=" +APPID;
        public static final String GETFRIENDWORLDRANKLIST_URL = SERVER_URL + "getFriendWorldRankList.do?appId=" +APPID;
    }

    /**
     * Groups the profile, settings, medal, friendship and run history endpoints. The first read of
     * any one field evaluates every initializer in this class, including getListByRegisterId,
     * which depends on GEEXEK_URL.
     */
    public static class UrlUserInfo{
        public static final String PERSONALSPACE_URL = SERVER_URL + "personalSpace.do?appId=" + APPID;
        public static final String PERSONALSPACE_URL_W = SERVER_URL + "personalSpace_W.do?appId=" + APPID;
        public static final String UPDATEPERSONALCARD_URL = SERVER_URL + "updatePersonalCard.do?appId=" + APPID;
        /**
         * Targets getPersonalCard18.do, while UPDATEPERSONALCARD_URL targets updatePersonalCard.do
         * without that suffix.
         */
        public static final String GETPERSONALCARD_URL = SERVER_URL + "getPersonalCard18.do?appId=" + APPID;
        public static final String CHANGEMEDALORDER_URL = SERVER_URL + "changeMedalOrder.do?appId=" + APPID;
        /**
         * Reads from getPersonalSetting18.do but writes through updatePersonalSetting.do further
         * down.
         */
        public static final String GETPERSONALSETTING_URL = SERVER_URL + "getPersonalSetting18.do?appId=" + APPID;
        public static final String GETRACELIST_URL = SERVER_URL + "getRaceList.do?appId=" + APPID;
        public static final String GETAUTHENTICATION_URL = SERVER_URL + "getAuthentication.do?appId=" + APPID;
        public static final String HASNEWNOTIFICATION_URL = SERVER_URL + "hasNewNotification.do?appId=" + APPID;
        public static final String GETMEDALDETAILINFO_URL = SERVER_URL + "getMedalDetailInfo.do?appId=" + APPID;
        public static final String GETACTMEDALDETAIL_URL = SERVER_URL + "getActMedalDetail.do?appId=" + APPID;
        public static final String GETDISPLAYMEDAL_URL = SERVER_URL + "getDisplayMedal.do?appId=" + APPID;
        public static final String CHANGECLUBDISPLAYMEDAL_URL = SERVER_URL + "changeClubDisplayMedal.do?appId=" + APPID;
        public static final String GETCLUBMEDALLIST_URL = SERVER_URL + "getClubMedalList.do?appId=" +APPID;
        public static final String UPDATEPERSONALSETTING_URL = SERVER_URL + "updatePersonalSetting.do?appId=" +APPID;
        public static final String GETCOMMONFRIENDSBYID_URL = SERVER_URL + "getCommonFriendsById.do?appId=" +APPID;
        public static final String UPDATEFRIENDSSETTING_URL = SERVER_URL + "updateFriendsSetting.do?appId=" +APPID;
        public static final String SHAREEVENT_URL = SERVER_URL + "shareEvent.do?appId=" + APPID;
        public static final String UPLOADLOCATION_URL = SERVER_URL + "uploadLocation.do?appId=" +APPID;
        public static final String GETFRIENDSETTING_URL = SERVER_URL + "getFriendSetting.do?appId=" +APPID;
        public static final String GETPERSONALINFOBYID_URL = SERVER_URL + "getPersonalInfoById.do?appId=" +APPID;
        public static final String GETAPPSHAREURL_URL = SERVER_URL + "getAppShareUrl.do?appId=" +APPID;
        public static final String PUSHASSISTANTMSG_URL = SERVER_URL + "pushAssistantMsg.do?appId=" +APPID;
        public static final String PERANALYSIS_URL = SERVER_URL + "getPerAnalysis.do?appId=" +APPID;
        public static final String PERMOST_URL = SERVER_URL + "getPerMost.do?appId=" +APPID;
        public static final String CHECKVERSION_URL = SERVER_URL + "checkVersion.do?appId=" +APPID;
        public static final String USERRUNHISTORY_URL = SERVER_URL + "getUserRunhistory.do?appId=" +APPID;
        public static final String USERRUNHISTORYINDEX_URL = SERVER_URL + "getUserRunhistoryIndex.do?appId=" +APPID;
        public static final String USERRUNHISTORYOFDAY_URL = SERVER_URL + "getUserRunhistoryOfDay.do?appId=" +APPID;
        /**
         * This field and the next read and write permissions through separate _W endpoints.
         */
        public static final String USERPERMISSIONW_URL = SERVER_URL + "getUserPermission_W.do?appId=" +APPID;
        public static final String SETUSERPERMISSIONW_URL = SERVER_URL + "setUserPermission_W.do?appId=" +APPID;
        public static final String UPDATEFRIENDSHIPW_URL = SERVER_URL + "updatefriendship_W.do?appId=" +APPID;
        public static final String FRIENDLISTW_URL = SERVER_URL + "friendList_W.do?appId=" +APPID;
        public static final String FOLLOWERLISTW_URL = SERVER_URL + "followerList_W.do?appId=" +APPID;
        public static final String SEARCHFRIENDSHIPLISTW_URL = SERVER_URL + "searchFriendshipList_W.do?appId=" +APPID;
        public static final String USERROUTELIST_URL = SERVER_URL + "getRouteLists.do?appId=" +APPID;
        /**
         * The lower-case fields from here on are built like the upper-case ones. Callers must
         * reference them with their exact case.
         */
        public static final String getGeexekSetting = SERVER_URL + "getGeexekSetting.do?appId="+APPID;
        public static final String setGeexekSetting = SERVER_URL + "setGeexekSetting.do?appId="+APPID;
        public static final String setInterestTag = SERVER_URL + "setInterestTag.do?appId="+APPID;
        public static final String getInterestTagDict = SERVER_URL + "getInterestTagDict.do?appId="+APPID;
        public static final String getInterestTag = SERVER_URL + "getInterestTag.do?appId="+APPID;
        public static final String setPersonalSignature = SERVER_URL + "setPersonalSignature.do?appId="+APPID;
        /**
         * Adds a "Geexek/" segment under SERVER_URL, so this endpoint resolves one directory below
         * the others in this class. It still carries the appId parameter.
         */
        public static final String queryScoreList = SERVER_URL + "Geexek/queryScoreList.do?appId="+APPID;

        /**
         * Built on GEEXEK_URL rather than SERVER_URL, so it follows that base's own dev/production
         * resources. It carries no "?appId=", so a caller adding a query must begin it with "?"
         * rather than "&".
         */
        public static final String getListByRegisterId = GEEXEK_URL+"playerInfo/getListByRegisterId.do";
    }

    /**
     * Groups the trace, comment, praise, report and sharing endpoints.
     */
    public static class UrlTrace{
        public static final String INSERTTRACEINFO_URL = SERVER_URL + "insertTraceInfo.do?appId=" + APPID;
        public static final String GETCOMMENTSMESSAGE_URL = SERVER_URL + "getCommentsMessage.do?appId=" +APPID;
        public static final String GETCOMMENTSLIST_URL = SERVER_URL + "getCommentsList.do?appId=" +APPID;
        public static final String INSERTCOMMENT_URL = SERVER_URL + "insertComment.do?appId=" +APPID;
        public static final String GETCOMMENTS_URL = SERVER_URL + "getComments.do?appId=" +APPID;
        public static final String GETPRAISELIST_URL = SERVER_URL + "getPraiseList.do?appId=" +APPID;
        public static final String DELETEPRAISE_URL = SERVER_URL + "deletePraise.do?appId=" +APPID;
        public static final String TRACESET_URL = SERVER_URL + "traceSet.do?appId=" +APPID;
        public static final String GETTRACESET_URL = SERVER_URL + "getTraceSet.do?appId=" +APPID;
        public static final String CHECKORREPLENISH_URL = SERVER_URL + "checkOrReplenish.do?appId=" +APPID;
        public static final String GETOTHERINFO_URL = SERVER_URL + "getOtherInfo.do?appId=" +APPID;
        public static final String REPORTPHOTO_URL = SERVER_URL + "reportPhoto.do?appId=" +APPID;
        public static final String GETREPORTCOUNT_URL = SERVER_URL + "getReportCount.do?appId=" +APPID;
        public static final String MAINTRACEDISPLAY_URL = SERVER_URL + "mainTraceDisplay.do?appId=" +APPID;
        /**
         * MAINTRACEDISPLAY_URL and this lower-case field reach different paths,
         * mainTraceDisplay.do and mainTraceDisplay_W2_2.do.
         */
        public static final String mainTraceDisplay_W2_2 = SERVER_URL + "mainTraceDisplay_W2_2.do?appId=" +APPID;
        public static final String GETTRACEBYID_URL = SERVER_URL + "getTraceById.do?appId=" +APPID;
        /**
         * Pairs with GETTRACEBYID_URL above and targets the _W2_2 variant, getTraceById_W2_2.do.
         */
        public static final String GETTRACEBYID_W_URL = SERVER_URL + "getTraceById_W2_2.do?appId=" +APPID;
        public static final String SHAREBYTRACEID_W_URL = SERVER_URL + "shareByTraceId_W.do?appId=" +APPID;
        public static final String SHAREBYROUTE_W_URL = SERVER_URL + "shareByRouteId_W.do?appId=" +APPID;
        public static final String GETFRIENDSHIPCOUNT_W_URL = SERVER_URL + "getFriendshipCount_W.do?appId=" +APPID;
        public static final String getSuggestedUsers = SERVER_URL + "getSuggestedUsers.do?appId=" +APPID;
    }

    /**
     * Groups the older club endpoints. Several names here, such as GETCLUBMEMBER_URL and
     * GETCLUBDETAIL_URL, also appear in UrlRunGroup, where they point at V2 paths.
     */
    public static class UrlClub {
        public static final String GETALLCLUBSBYDISTANCE_URL = SERVER_URL + "getAllClubsByDistance.do?appId=" + APPID;
        public static final String GETALLCLUBSBYHOT_URL = SERVER_URL + "getAllClubsByHot.do?appId=" + APPID;
        public static final String GETALLCLUBSBYMILE_URL = SERVER_URL + "getAllClubsByMile.do?appId=" + APPID;
        public static final String SEARCHCLUBSBYKEYWORD_URL = SERVER_URL + "searchClubsByKeyword.do?appId=" + APPID;
        public static final String GETTOPCLUBS_URL = SERVER_URL + "getTopClubs.do?appId=" +APPID;
        public static final String GETMYCLUB_URL = SERVER_URL + "getMyClub.do?appId=" +APPID;
        public static final String CREATECLUB_URL = SERVER_URL + "createClub.do?appId=" +APPID;
        public static final String EDITCLUB_URL = SERVER_URL + "editClub.do?appId=" +APPID;
        public static final String DISMISSCLUB_URL = SERVER_URL + "dismissClub.do?appId=" +APPID;
        public static final String GETCLUBMEMBER_URL = SERVER_URL + "getClubMember.do?appId=" +APPID;
        public static final String INVITETOCLUB_URL = SERVER_URL + "inviteToClub.do?appId=" +APPID;
        public static final String DELETECLUBMEMBER_URL = SERVER_URL + "deleteClubMember.do?appId=" +APPID;
        public static final String GETCLUBACTIVITY_URL = SERVER_URL + "getClubActivity.do?appId=" +APPID;
        public static final String JOINCLUB_URL = SERVER_URL + "joinClub.do?appId=" +APPID;
        public static final String GETCLUBMESSAGE_URL = SERVER_URL + "getClubMessage.do?appId=" +APPID;
        public static final String GETCLUBDETAIL_URL = SERVER_URL + "getClubDetail.do?appId=" +APPID;
        public static final String EDITMYCLUBSETTING_URL = SERVER_URL + "editMyClubSetting.do?appId=" +APPID;
        public static final String GETCLUBVERIFYINFOR_URL = SERVER_URL + "getClubVerifyInfo.do?appId=" +APPID;
        public static final String EDITCLUBVERIFY_URL = SERVER_URL + "editClubVerify.do?appId=" +APPID;
        public static final String APPLYFORCLUB_URL = SERVER_URL + "applyForClub.do?appId=" +APPID;
        public static final String GETAPPLYCLUBSTATUS_URL = SERVER_URL + "getApplyClubStatus.do?appId=" +APPID;
        public static final String GETCLUBFRIEND_URL = SERVER_URL + "getClubFriend.do?appId=" +APPID;
        public static final String SEARCHCLUBMEMBER_URL = SERVER_URL + "searchClubMember.do?appId=" +APPID;
        public static final String CLUBANALYSIS_URL = SERVER_URL + "getClubAnalysis.do?appId=" +APPID;
        public static final String GETCLUBDIS_URL = SERVER_URL + "getClubDis.do?appId=" +APPID;
        public static final String GETCLUBMEDALDETAIL_URL = SERVER_URL + "getClubMedalDetail.do?appId=" +APPID;
        public static final String GETCLUBRANK_URL = SERVER_URL + "getClubRank.do?appId=" +APPID;
        /**
         * Named QUIT_CLUE_URL, but it targets quitClub.do.
         */
        public static final String QUIT_CLUE_URL = SERVER_URL + "quitClub.do?appId=" +APPID;

        /**
         * These four V2 and introduction endpoints use the same SERVER_URL and APPID pattern as
         * the fields above.
         */
        public static final String GETTOPCLUBSV2 = SERVER_URL + "getTopClubsV2.do?appId=" +APPID;
        public static final String GETCLUBINTRODUCTION = SERVER_URL + "getClubIntroduction.do?appId=" +APPID;
        public static final String SAVECLUBINTRODUCTION = SERVER_URL + "saveClubIntroduction.do?appId=" +APPID;
        public static final String SETCLUBNICKNAME = SERVER_URL + "setClubNickName.do?appId=" +APPID;

    }

    /**
     * Groups the run-friend endpoints.
     */
    public static class UrlFriend {
        public static final String GETRUNFRIENDSLIST_URL = SERVER_URL + "getRunFriendsList18.do?appId=" +APPID;
        /**
         * GETRUNFRIENDSLIST_URL and GETFRIENDSLIST_URL target different versions,
         * getRunFriendsList18.do and getRunFriendsList1_9_4.do.
         */
        public static final String GETFRIENDSLIST_URL = SERVER_URL + "getRunFriendsList1_9_4.do?appId=" + APPID;
        public static final String GETSUGGESTFRIENDSLIST_URL = SERVER_URL + "getSuggestFriendsList.do?appId=" +APPID;
        public static final String ADDFRIEND_URL = SERVER_URL + "addFriend.do?appId=" +APPID;
        public static final String DELFRIENDS_URL = SERVER_URL + "delFriends.do?appId=" +APPID;
        public static final String SEARCHFRIENDS_URL = SERVER_URL + "searchFriends.do?appId=" +APPID;
        public static final String RUNFRIENDSNOTIFICATION_URL = SERVER_URL + "runFriendsNotification.do?appId=" +APPID;
        public static final String GETUSERIDBYPHONE_URL = SERVER_URL + "getUserIdbyPhone.do?appId=" +APPID;
        public static final String APPROVERUNFRIENDS_URL = SERVER_URL + "approveRunFriends.do?appId=" +APPID;

    }

    /**
     * Groups the image upload, download and album endpoints.
     */
    public static class UrlAlbum {
        public static final String UPLOADIMGTOFILE_URL = SERVER_URL + "uploadImgToFile.do?appId=" +APPID;
        public static final String GETALBUMLIST_URL = SERVER_URL + "getAlbumList.do?appId=" + APPID;
        public static final String GETALBUMBYID_URL = SERVER_URL + "getAlbumById.do?appId=" +APPID;
        public static final String DOWNLOADIMGFROMDB_URL = SERVER_URL + "downloadImgFromDB.do?appId=" +APPID;
        public static final String UPLOADIMGTODB_URL = SERVER_URL + "uploadImgToDb.do?appId=" +APPID;
        public static final String CLICKIMAGEOK_URL = SERVER_URL + "clickImageOk.do?appId=" +APPID;
        public static final String GETMEDALPICBYID_URL = SERVER_URL + "getMedalPicById.do?appId=" +APPID;
        /**
         * The _W variant of the medal picture endpoint is a separate path from
         * GETMEDALPICBYID_URL.
         */
        public static final String GETMEDALPICBYID_W_URL = SERVER_URL + "getMedalPicById_W.do?appId=" +APPID;
        public static final String GETALLPHOTOLIST_URL = SERVER_URL + "getAllPhotoList.do?appId=" +APPID;
        public static final String DELPHOTOFROMALBUM_URL = SERVER_URL + "delPhotoFromAlbum.do?appId=" +APPID;
    }

    /**
     * Groups the endpoints used while recording and uploading runs, steps and location sharing.
     */
    public static class UrlRun {
        public static final String SETMYLOCATIONSHARE_URL = SERVER_URL + "setMylocationShare.do?appId=" +APPID;
        public static final String GETMYLOCATIONSHARE_URL = SERVER_URL + "getMylocationShare.do?appId=" +APPID;
        public static final String GETHEARTFRIENDS_URL = SERVER_URL + "getHeartFriends.do?appId=" +APPID;
        public static final String GETSTEPS_URL = SERVER_URL + "getSteps.do?appId=" +APPID;
        public static final String INSERTROUTEINFO_URL = SERVER_URL + "insertRouteInfo.do?appId=" +APPID;
        public static final String GETROUTEINFO_URL = SERVER_URL + "getRouteInfo.do?appId=" +APPID;
        public static final String INSERTRUNINFOR_URL = SERVER_URL + "insertRunInfor.do?appId=" +APPID;
        public static final String GETREPLENISHRUNINFOR_URL = SERVER_URL + "getReplenishRunInfor.do?appId=" +APPID;
        public static final String GETRUNCOUNTANDNEARBYRUNNERS_URL = SERVER_URL + "getRunCountAndNearbyRunners.do?appId=" +APPID;
        public static final String INSERTHEARTFRIENDS_URL = SERVER_URL + "insertHeartFriends.do?appId=" +APPID;
        public static final String GETMYHEARTFRIENDS_URL = SERVER_URL + "getMyHeartFriends.do?appId=" +APPID;
        public static final String UPLOADDESCRIP_URL = SERVER_URL + "uploadDescrip.do?appId=" +APPID;
        public static final String GETROUTECONTENT_URL = SERVER_URL + "getRouteContent.do?appId=" +APPID;
        public static final String INSERTDAYRECORD_URL = SERVER_URL + "insertDayRecord.do?appId=" +APPID;
        public static final String DOWNDAYRECORD_URL = SERVER_URL + "downloadDayRecord.do?appId=" +APPID;
        public static final String INSERTROUTEEXTENDINFO_URL = SERVER_URL + "insertRouteExtendInfo.do?appId=" +APPID;
        public static final String GETRUNEXTENDCOORDINATE_URL = SERVER_URL + "getRunExtendCoordinate.do?appId=" +APPID;
        public static final String UPLOADLIVESTUDIOREPORT_URL = SERVER_URL+"uploadLiveStudioReport.do?appId="+APPID;
        public static final String GETUSERSTEPSBYDATE = SERVER_URL+"getUserStepsByDate.do?appId=" + APPID;
        public static final String UPLOAD_USER_STEPS =SERVER_URL + "uploadUserSteps.do?appId=" +APPID;
        public static final String GETRUNINFO_W_URL = SERVER_URL + "getRunInfo_W.do?appId=" +APPID;
        public static final String INSERTROUTEINFO_W = SERVER_URL + "insertRouteInfo_W.do?appId=" +APPID;
        /**
         * GETMYLOCATIONSHARE and SETMYLOCATIONSHARE hold the same strings as
         * GETMYLOCATIONSHARE_URL and SETMYLOCATIONSHARE_URL at the top of this class. Either name
         * of a pair reaches the same endpoint.
         */
        public static final String GETMYLOCATIONSHARE = SERVER_URL + "getMylocationShare.do?appId=" +APPID;
        public static final String SETMYLOCATIONSHARE = SERVER_URL + "setMylocationShare.do?appId=" +APPID;
        /**
         * The _W run-history endpoint here is a separate path from UrlUserInfo.USERRUNHISTORY_URL,
         * getUserRunhistory.do.
         */
        public static final String GETUSERRUNHISTORY_W = SERVER_URL + "getUserRunhistory_W.do?appId=" +APPID;
        public static final String GETRUNHISTORYBYMONTHV2 = SERVER_URL + "getRunHistoryByMonthV2.do?appId=" +APPID;
    }

    /**
     * Groups the activity endpoints: listing, creating, joining, teams, ranks and messages.
     */
    public static class UrlRunth {
        public static final String GETALLACTIVITIESBYDISTANCE_URL = SERVER_URL + "getAllActivitiesByDistance.do?appId=" + APPID;
        public static final String GETALLACTIVITIESBYHOT_URL = SERVER_URL + "getAllActivitiesByHot.do?appId=" + APPID;
        public static final String GETALLACTIVITIESBYBEGIN_URL = SERVER_URL + "getAllActivitiesByBegin.do?appId=" + APPID;
        public static final String SEARCHACTIVITIESBYKEYWORD_URL = SERVER_URL + "searchActivitiesByKeyword.do?appId=" + APPID;
        public static final String GETACTCITYLIST_URL = SERVER_URL + "getActCityList.do?appId=" +APPID;
        public static final String GETTOPACTIVITIES_URL = SERVER_URL + "getTopActivities.do?appId=" +APPID;
        public static final String CREATEACTIVITY_URL = SERVER_URL + "createActivity.do?appId=" +APPID;
        public static final String EDITACTIVITY_URL = SERVER_URL + "editActivity.do?appId=" +APPID;
        public static final String SIGNUPACTIVITY_URL = SERVER_URL + "signupActivity.do?appId=" +APPID;
        public static final String INVITEACTIVITY_URL = SERVER_URL + "inviteActivity.do?appId=" +APPID;
        public static final String DELETEACTIVITYMEMBER_URL = SERVER_URL + "deleteActivityMember.do?appId=" +APPID;
        public static final String FOLLOWACTIVITY_URL = SERVER_URL + "followActivity.do?appId=" +APPID;
        public static final String QUITACTIVITY_URL = SERVER_URL + "quitActivity.do?appId=" +APPID;
        /**
         * The activity detail endpoint is a versioned path, getActivityDetail1_8_16.do, and has no
         * unversioned counterpart in this class.
         */
        public static final String GETACTIVITYDETAIL_URL = SERVER_URL + "getActivityDetail1_8_16.do?appId=" +APPID;
        public static final String GETACTIVITYMEMBER_URL = SERVER_URL + "getActivityMember.do?appId=" +APPID;
        public static final String GETMYACTIVITY_URL = SERVER_URL + "getMyActivity.do?appId=" +APPID;
        public static final String JOINACTIVITY_URL = SERVER_URL + "joinActivity.do?appId=" +APPID;
        public static final String EDITACTIVITYTEAM_URL = SERVER_URL + "editActivityTeam.do?appId=" +APPID;
        public static final String GETACTIVITYMESSAGE_URL = SERVER_URL + "getActivityMessage.do?appId=" +APPID;
        public static final String GETACTIVITYTEAM_URL = SERVER_URL + "getActivityTeam.do?appId=" +APPID;
        public static final String GETACTIVITYFRIEND_URL = SERVER_URL + "getActivityFriend.do?appId=" +APPID;
        public static final String CHECKACTIVITYANDCLUBNEWMESSAGE_URL = SERVER_URL + "checkActivityAndClubNewMessage.do?appId=" +APPID;
        public static final String GETACTIVITYVERIFYINFO_URL = SERVER_URL + "getActivityVerifyInfo.do?appId=" +APPID;
        public static final String GETPERACTRANK_URL = SERVER_URL + "getPerActRank.do?appId=" +APPID;
        public static final String GETACTTEAMRANK_URL = SERVER_URL + "getActTeamRank.do?appId=" +APPID;
        public static final String GETACTTEAMPERRANK_URL = SERVER_URL + "getActTeamPerRank.do?appId=" +APPID;
        public static final String GETAPPLYACTIVITYSTATUS_URL = SERVER_URL + "getApplyActivityStatus.do?appId=" +APPID;
        public static final String DISMISSACTIVITY_URL = SERVER_URL + "dismissActivity.do?appId=" +APPID;
        public static final String DELETEACTIVITYTEAM_URL = SERVER_URL + "deleteActivityTeam.do?appId=" +APPID;
        public static final String ADDACTIVITYTEAM_URL = SERVER_URL + "addActivityTeam.do?appId=" +APPID;
        public static final String GETTOPACTANDADS_URL = SERVER_URL + "getTopActAndAds.do?appId=" +APPID;
        public static final String GETACTIVITYINTRODUCTION = SERVER_URL + "getActivityIntroduction.do?appId=" +APPID;
        public static final String SAVEACTIVITYINTRODUCTION = SERVER_URL + "saveActivityIntroduction.do?appId=" +APPID;
        public static final String CREATECLUBBYACTIVITY = SERVER_URL + "createClubByActivity.do?appId=" +APPID;
        public static final String GETTAGERTACTIVITYTIPLIST = SERVER_URL + "getTagertActivityTiplist.do?appId=" +APPID;
        public static final String DELTAGERTACTIVITYTIP = SERVER_URL + "delTagertActivityTip.do?appId=" +APPID;
        public static final String CHANGEACTIVITYTEAM = SERVER_URL + "changeActivityTeam.do?appId=" +APPID;
        public static final String GETALLTOPACTS_URL = SERVER_URL + "getAllTopActs_W.do?appId=" +APPID;
        public static final String GETMYTOPACTS_URL = SERVER_URL + "getMyTopActs_W.do?appId=" +APPID;
        public static final String GETLIVENUMBER_URL = SERVER_URL + "getLiveNumber_W.do?appId=" +APPID;
        /**
         * These three V2 member and team endpoints are separate paths from GETACTIVITYMEMBER_URL
         * and GETACTIVITYTEAM_URL above.
         */
        public static final String GETACTIVITYMEMBERSV2 = SERVER_URL + "getActivityMembersV2.do?appId=" +APPID;
        public static final String GETACTIVITYTEAMSV2 = SERVER_URL + "getActivityTeamsV2.do?appId=" +APPID;
        public static final String GETACTIVITYTEAMMEMBERSV2 = SERVER_URL + "getActivityTeamMembersV2.do?appId=" +APPID;


    }

    /**
     * Groups the home screen endpoints. Every field but GETSPORTSPER is built on SERVER_URL.
     */
    public static class UrlHome {
        public static final String GETUSERNOWDAYINFOR_URL = SERVER_URL + "getUserNowDayInfor.do?appId=" +APPID;
        public static final String GETUSERLIFESUMMARY_URL = SERVER_URL + "getUserLifeSummary.do?appId=" +APPID;
        public static final String GETPOSTERLIST_URL = SERVER_URL + "getPosterList.do?appId=" +APPID;
        /**
         * GETHOMEPAGE1_9 and GETHOMEPAGE2_0 are separate versioned paths.
         */
        public static final String GETHOMEPAGE1_9 = SERVER_URL + "getHomePage1_9.do?appId=" +APPID;
        public static final String GETHOMEPAGE2_0 = SERVER_URL + "getHomePage2_0.do?appId=" +APPID;
        /**
         * Despite its name, this targets getWeekTrainingAim.do, the read side of
         * UrlRunGroup.SETWEEKTRAININGAIM_URL.
         */
        public static final String GETWEEKRUNINFO = SERVER_URL + "getWeekTrainingAim.do?appId=" +APPID;
        /**
         * Despite the GET prefix, this targets updateToken.do.
         */
        public static final String GETUPDATETOKEN = SERVER_URL + "updateToken.do?appId=" +APPID;
        /**
         * Built on WEB_SERVER_URL, so it names an .html page rather than a .do endpoint and
         * follows the web_server resources. It still carries "?appId=", so further parameters must
         * start with "&".
         */
        public static final String GETSPORTSPER = WEB_SERVER_URL + "sportSetting.html?appId=" +APPID;
        public static final String SELECTEDHOMEPAGE = SERVER_URL + "selectedHomePage.do?appId=" +APPID;
    }

    /**
     * Groups the login, registration, SMS code and password endpoints.
     */
    public static class UrlLogin {
        public static final String LOGIN_URL = SERVER_URL + "login.do?appId=" + APPID;
        public static final String CHECKPHONE_URL = SERVER_URL + "checkPhone.do?appId=" + APPID;
        public static final String CHECKPHONEW_URL = SERVER_URL + "checkPhone_W.do?appId=" + APPID;
        public static final String REGISTER_URL = SERVER_URL + "register.do?appId=" + APPID;
        public static final String GETSMSCODE_URL = SERVER_URL + "getSMSCode.do?appId=" + APPID;
        public static final String CHECKSMSCODE_URL = SERVER_URL + "checkSMSCode.do?appId=" + APPID;
        public static final String UPDATEPWD_URL = SERVER_URL + "updatePwd.do?appId=" +APPID;
        /**
         * UPDATEPWD_W_URL and UPDATEPWDW_URL hold identical strings. UPDATEPWDW2_URL is the only
         * one of these that reaches the separate updatePwd_W2.do path.
         */
        public static final String UPDATEPWD_W_URL = SERVER_URL + "updatePwd_W.do?appId=" +APPID;
        public static final String UPDATEPWDW_URL = SERVER_URL + "updatePwd_W.do?appId=" +APPID;
        public static final String UPDATEPWDW2_URL = SERVER_URL + "updatePwd_W2.do?appId=" +APPID;
        public static final String REGISTERTHIRD_URL = SERVER_URL + "registerThird.do?appId=" + APPID;
        /**
         * Binds a phone number to an account created through REGISTERTHIRD_URL's registerThird.do
         * flow. It is built with the same appId suffix.
         */
        public static final String BINDPHONETOTHIRDUSER_URL = SERVER_URL+"bindPhoneToThirdUser.do?appId="+APPID;

    }



}
