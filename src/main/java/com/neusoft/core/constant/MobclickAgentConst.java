/*
 * Holds a flat table of public static String fields, each naming one user-interface event as a
 * string tag, and in most fields the value equals the field name. The class has no methods or
 * state beyond these fields, so callers read a field and pass its value wherever an event name is
 * expected. Tags are underscore-separated paths from a screen down to an action, so a child such
 * as Clubs_ClubsInfo_Share starts with its parent's text. The fields are not final, so each read
 * happens at run time and any code that assigns one changes it for every later reader.
 */
package com.neusoft.core.constant;

/**
 * No constructor is declared, so Java supplies a public no-argument one, and an instance carries
 * nothing of its own because every member is static.
 */
public class MobclickAgentConst {
	
	/**************************主页面pagerHomeView************************************/
	/*账号相关、未开局、开局、我的空间 */
	/*账号相关*/
	public static String UserRegister = "UserRegister";			//用户注册
	/**
	 * UserLogin is a different string from the later Login, Signin and Log_ tags, so a lookup by
	 * one of them never matches events sent under another.
	 */
	public static String UserLogin = "UserLogin";          		//用户登录
	public static String UserLogout = "UserLogout";				//用户注销
	
	/*未开局-跑步伙伴首页*/
	public static String Home_Refresh = "Home_Refresh";			//列表刷新
	
	/*一起跑、活动、跑团物语*/
	public static String RunningTogether = "RunningTogether";	//一起跑主页
	//活动列表
	public static String RunningTogether_Create = "RunningTogether_Create";									//活动创建
	/**
	 * The two PK variants extend RunningTogether_Create by one more segment, so a prefix match on
	 * that parent tag also covers them.
	 */
	public static String RunningTogether_Create_TeamPK = "RunningTogether_Create_TeamPK";					//发起多人
	public static String RunningTogether_Create_PersonalPK = "RunningTogether_Create_PersonalPK";			//发起1v1
	//活动信息
	public static String RunningTogether_ActivityInfo_Share = "RunningTogether_ActivityInfo_Share";							//活动信息-分享
	/**
	 * This tag uses the ActivityList segment although it sits among the ActivityInfo tags, and the
	 * string value, not its place in this file, is what identifies the event.
	 */
	public static String RunningTogether_ActivityList_InviteFriends = "RunningTogether_ActivityList_InviteFriends";			//邀请好友
	public static String RunningTogether_ActivityInfo_Edit = "RunningTogether_ActivityInfo_Edit";							//活动信息-编辑
	public static String RunningTogether_ActivityInfo_Chat = "RunningTogether_ActivityInfo_Chat";							//活动信息-聊天
	public static String RunningTogether_ActivityInfo_Focus = "RunningTogether_ActivityInfo_Focus";							//活动信息-轮播图关注
	public static String RunningTogether_ActivityInfo_Photos_Upload = "RunningTogether_ActivityInfo_Photos_Upload";			//活动信息-主页面上传照片
	/**
	 * The three list tags share the RunningTogether_ActivityList prefix and differ only in the
	 * final segment: Popular, Time or Distance.
	 */
	public static String RunningTogether_ActivityList_Popular = "RunningTogether_ActivityList_Popular";
	public static String RunningTogether_ActivityList_Time = "RunningTogether_ActivityList_Time";
	public static String RunningTogether_ActivityList_Distance = "RunningTogether_ActivityList_Distance";
	//哥级页
	public static String RunningTogether_ActivityInfo_Geji = "RunningTogether_ActivityInfo_Geji";
	
	/*开局-运跑、运跑路线*/
	public static String Running = "Running";			//开局页主页
	/**
	 * Running_Start is also the prefix of the Unlock, Pause and Save tags further down, so a
	 * prefix match on it includes them.
	 */
	public static String Running_Start = "Running_Start";   //点击开始按钮
	public static String Running_Setting = "Running_Setting";   //点击设置按钮
	/**
	 * The field name drops the slash but the value keeps it: the field Running_Setting_KmLaps
	 * holds Running_Setting_Km/Laps. The two analysis tags below carry the same Km/Laps segment,
	 * so searching for the field name's text will not find the stored value.
	 */
	public static String Running_Setting_KmLaps = "Running_Setting_Km/Laps";			//选择距离单位
	public static String Running_Setting_KmLaps_KmAnalysis = "Running_Setting_Km/Laps_KmAnalysis";			//分析-KM
	public static String Running_Setting_KmLaps_LapsAnalysis = "Running_Setting_Km/Laps_LapsAnalysis";		//分析-Splits
	public static String Running_Setting_Heatbeat = "Running_Setting_Heatbeat";					//连接心率手环
	public static String Running_Routes = "Running_Routes";													//点击路线按钮
	public static String Running_Routes_UsingRoute = "Running_Routes_UsingRoute";							//使用已有路线
	/**
	 * Overview is a child of Running_Routes_UsingRoute, which is itself a child of Running_Routes,
	 * giving a three-level path.
	 */
	public static String Running_Routes_UsingRoute_Overview = "Running_Routes_UsingRoute_Overview";			
	public static String Running_Start_Unlock = "Running_Start_Unlock";										//滑动解锁
	public static String Running_Start_Pause = "Running_Start_Pause";										//暂停按钮
	public static String Running_Start_Save = "Running_Start_Save";											//直接保存记录
	//跑步信息-滑动解锁
	public static String Running_Start_Unlock_BigMap = "Running_Start_Unlock_BigMap";					//地图全屏
	//跑步信息-直接保存记录
	public static String Running_Start_Save_RunningInfoSave = "Running_Start_Save_RunningInfoSave";					//直接保存记录-RunningInfoSave
	/**
	 * Friends and Circle are sibling share targets under RunningInfoSave, and each tag is five
	 * segments deep: Running, Start, Save, RunningInfoSave, then the target.
	 */
	public static String Running_Start_Save_RunningInfoSave_Friends = "Running_Start_Save_RunningInfoSave_Friends";	//(分享到)好友
	public static String Running_Start_Save_RunningInfoSave_Circle = "Running_Start_Save_RunningInfoSave_Circle";		//(分享到)朋友圈
	
	/**
	 * MyPosition and OthersPosition sit directly under Running, outside the Running_Start chain.
	 */
	public static String Running_MyPosition = "Running_MyPosition";                        //点击定位
	public static String Running_OthersPosition = "Running_OthersPosition";
	
	/*跑友-好友、陌生人、助跑员*/
	public static String RunningFriends = "RunningFriends";											//跑跑人好友
	/**
	 * Only Recommend has a child, Recommend_Add, and the other friend tags are single-action
	 * leaves under RunningFriends.
	 */
	public static String RunningFriends_Recommend = "RunningFriends_Recommend";						//person recommend
	public static String RunningFriends_Recommend_Add = "RunningFriends_Recommend_Add";				//添加好友
	public static String RunningFriends_FriendsChat = "RunningFriends_FriendsChat";					//好友聊天
	public static String RunningFriends_AssistantChat = "RunningFriends_AssistantChat";				//助跑员聊天
	public static String RunningFriends_Invite = "RunningFriends_Invite";							//其他人邀请你跑步
	public static String RunningFriends_Search = "RunningFriends_Search";							//添加好友时搜索
	
	/*跑团-跑团、创建跑团*/
	public static String Clubs = "Clubs";														//跑团主页
	/**
	 * Distance, Scale, Number and Search hang directly off Clubs, while per-club actions below go
	 * through the ClubsInfo segment.
	 */
	public static String Clubs_Create = "Clubs_Create";											//创建跑团
	public static String Clubs_Distance = "Clubs_Distance";										//最远距离de跑团
	public static String Clubs_Scale = "Clubs_Scale";											//最大规模de跑团
	public static String Clubs_Number = "Clubs_Number";											//跑团编号
	public static String Clubs_Search = "Clubs_Search";											//搜索de跑团
	//跑团详情
	public static String Clubs_ClubsInfo = "Clubs_ClubsInfo";							//点击进入跑团详情
	/**
	 * Each tag from here to Clubs_ClubsInfo_Rank begins with Clubs_ClubsInfo_, so that one prefix
	 * selects all of this block.
	 */
	public static String Clubs_ClubsInfo_Setting_Open = "Clubs_ClubsInfo_Setting_Open";				//设置-开放
	public static String Clubs_ClubsInfo_Share = "Clubs_ClubsInfo_Share";							//分享
	public static String Clubs_ClubsInfo_Analysis = "Clubs_ClubsInfo_Analysis";						//跑团分析
	public static String Clubs_ClubsInfo_Analysis_Share = "Clubs_ClubsInfo_Analysis_Share";		
	public static String Clubs_ClubsInfo_Medal = "Clubs_ClubsInfo_Medal";							//勋章展示
	/**
	 * BigMedal and its Share child repeat the shape used later under MySpace_Medal and differ only
	 * in the first segment.
	 */
	public static String Clubs_ClubsInfo_Medal_BigMedal = "Clubs_ClubsInfo_Medal_BigMedal";
	public static String Clubs_ClubsInfo_Medal_BigMedal_Share = "Clubs_ClubsInfo_Medal_BigMedal_Share";
	public static String Clubs_ClubsInfo_Chat = "Clubs_ClubsInfo_Chat";								//聊天天地
	public static String Clubs_ClubsInfo_Members = "Clubs_ClubsInfo_Members";                       //跑团成员
	public static String Clubs_ClubsInfo_Members_Invite = "Clubs_ClubsInfo_Members_Invite";			//邀请成员
	public static String Clubs_ClubsInfo_Photos = "Clubs_ClubsInfo_Photos";							//跑团相册
	public static String Clubs_ClubsInfo_Photos_Upload = "Clubs_ClubsInfo_Photos_Upload";			//上传照片
	/**
	 * These club-scoped tags embed RunningTogether segments inside the Clubs_ClubsInfo path, so
	 * they are different strings from RunningTogether_Create and
	 * RunningTogether_ActivityList_InviteFriends.
	 */
	public static String Clubs_ClubsInfo_RunningTogether_Create = "Clubs_ClubsInfo_RunningTogether_Create";		//跑团-一起跑创建活动
	public static String Clubs_ClubsInfo_RunningTogether_InviteFriends = "Clubs_ClubsInfo_RunningTogether_InviteFriends";		//跑团-邀请一起跑
	public static String Clubs_ClubsInfo_Rank = "Clubs_ClubsInfo_Rank";			//跑团-排名
	
	/*哥级-创建哥级、我的上传、点赞&评论*/
	public static String Geji = "Geji";													//哥级
	/**
	 * Geji_Setting has no field of its own, and only its two leaves, MapDisplay and
	 * RangeSetting_RunningFriends, are defined.
	 */
	public static String Geji_Setting_MapDisplay = "Geji_Setting_MapDisplay";
	public static String Geji_Setting_RangeSetting_RunningFriends = "Geji_Setting_RangeSetting_RunningFriends";		//跑友范围
	/**
	 * Post, Photo, Speech, Daka and Add each come as an entry tag plus a release child, ending in
	 * _Release, or _SoundRelease for Speech. Post also has an UploadPhotos child.
	 */
	public static String Geji_Post = "Geji_Post";					//动态	
	public static String Geji_Post_UploadPhotos = "Geji_Post_UploadPhotos";		//动态页上传照片
	public static String Geji_Post_Release = "Geji_Post_Release";
	public static String Geji_Photo = "Geji_Photo";			//照片
	public static String Geji_Photo_Release = "Geji_Photo_Release";
	public static String Geji_Speech = "Geji_Speech";		//声音
	public static String Geji_Speech_SoundRelease = "Geji_Speech_SoundRelease";
	public static String Geji_Daka = "Geji_Daka";
	public static String Geji_Daka_Release = "Geji_Daka_Release";

	public static String Geji_Add = "Geji_Add";		
	public static String Geji_Add_Release = "Geji_Add_Release";        
	/**
	 * Geji_RunningInfo_Share follows the same entry-plus-_Share pattern used by MySpace_Records
	 * and Clubs_ClubsInfo_Analysis.
	 */
	public static String Geji_RunningInfo = "Geji_RunningInfo";			//运跑信息
	public static String Geji_RunningInfo_Share = "Geji_RunningInfo_Share";
	
	/**
	 * Praise and Comment are single-segment actions under Geji, and the later FeedView_like and
	 * FeedView_comment tags are separate strings.
	 */
	public static String Geji_Praise = "Geji_Praise";		//点赞
	public static String Geji_Comment = "Geji_Comment";		//评论
	
	/*世界排名-好友、本周\月\年\总*/
	public static String WorldRank = "WorldRank";								//世界排名首页
	/**
	 * The four period views, Weeks, Months, Years and All, each have a RunningRecords child, and a
	 * view tag and its records tag differ only by that last segment.
	 */
	public static String WorldRank_FriendsRank = "WorldRank_FriendsRank";										//大家排名
	public static String WorldRank_WeeksView = "WorldRank_WeeksView";											//本周排名
	public static String WorldRank_WeeksView_RunningRecords = "WorldRank_WeeksView_RunningRecords";				//跑步记录
	public static String WorldRank_MonthsView = "WorldRank_MonthsView";											//本月排名
	public static String WorldRank_MonthsView_RunningRecords = "WorldRank_MonthsView_RunningRecords";			//跑步记录
	public static String WorldRank_YearsView = "WorldRank_YearsView";											//今年排名
	public static String WorldRank_YearsView_RunningRecords = "WorldRank_YearsView_RunningRecords";				//跑步记录
	public static String WorldRank_AllView = "WorldRank_AllView";												//总排名
	public static String WorldRank_AllView_RunningRecords = "WorldRank_AllView_RunningRecords";					//跑步记录
	
	/**
	 * Last and Next sit directly under WorldRank with no period segment, so the tag itself does
	 * not say which period view was open.
	 */
	public static String WorldRank_Last = "WorldRank_Last";
	public static String WorldRank_Next = "WorldRank_Next";
	
	public static String WorldRank_Search = "WorldRank_Search";	//世界排名-搜索
	
	/*我的空间*/
	public static String MySpace = "MySpace";			//我的空间主页
	public static String MySpace_Share = "MySpace_Share";
	public static String MySpace_Records = "MySpace_Records";			//跑步记录-全部
	public static String MySpace_Records_Share = "MySpace_Records_Share";
	public static String MySpace_Medal = "MySpace_Medal";				//勋章
	public static String MySpace_Medal_BigMedal = "MySpace_Medal_BigMedal";
	public static String MySpace_Medal_BigMedal_Share = "MySpace_Medal_BigMedal_Share";
	/**
	 * Reduce and Increase are separate strings, so the direction of a change is carried by which
	 * tag is chosen.
	 */
	public static String MySpace_Medal_Reduce = "MySpace_Medal_Reduce";				//勋章点减
	public static String MySpace_Medal_Increase = "MySpace_Medal_Increase";			//勋章点增
	public static String MySpace_Friends = "MySpace_Friends";			//跑跑人
	public static String MySpace_Clubs = "MySpace_Clubs";				//我的跑团
	public static String MySpace_RunningTogether = "MySpace_RunningTogether";		//我的一起跑
	public static String MySpace_Photos = "MySpace_Photos";				//相册
	public static String MySpace_Photos_Upload = "MySpace_Photos_Upload";
	public static String MySpace_PersonalCard = "MySpace_PersonalCard";		//个人名片，跑青信息
	public static String MySpace_PersonalCard_Edit = "MySpace_PersonalCard_Edit";
	/**
	 * ChangeBackgroundPhoto lives under MySpace, while the photo and nickname changes below live
	 * under Settings, so these profile edits carry different prefixes.
	 */
	public static String MySpace_ChangeBackgroundPhoto = "MySpace_ChangeBackgroundPhoto";
	
	/**
	 * Settings is capitalised and differs from the lowercase setting family further down, and
	 * String comparison is case-sensitive, so the two never match.
	 */
	public static String Settings = "Settings";
	public static String Settings_ChangePersonalPhoto = "Settings_ChangePersonalPhoto";
	public static String Settings_ChangeNickname = "Settings_ChangeNickname";
	public static String Settings_CustomerService = "Settings_CustomerService";
	
	/************************************pagerRunTogetherView********************************/
	//为dog分享的共同记录页面分开
	public static String	RunRecord_Pic_Share_DayView	= "RunRecord_Pic_Share_DayView";
	/**
	 * The three picture-share tags differ only in the last segment: DayView, DetailView or
	 * GegiView.
	 */
	public static String	RunRecord_Pic_Share_DetailView	= "RunRecord_Pic_Share_DetailView";
	public static String	RunRecord_Pic_Share_GegiView	= "RunRecord_Pic_Share_GegiView";
	//为dog分享的个人记录分开
	public static String	RunRecord_Detail_Share_DetailView	= "RunRecord_Detail_Share_DetailView";
	//为dog分享的Live跑记录分开
	public static String	RunRecord_Live_Share	= "RunRecord_Live_Share";
	//为dog分享的Club记录分开
	public static String	RunClub_Share	= "RunClub_Share";
	//为dog分享的OL记录分开
	public static String	RunClub_OnLineCompetition_Share	= "RunClub_OnLineCompetition_Share";
	/**
	 * Each share tag here has an _Introduction twin that repeats every segment before that suffix,
	 * and the OffLineEvent and AuthorisedEvent pairs below follow the same rule.
	 */
	public static String	RunClub_OnLineCompetition_Share_Introduction	= "RunClub_OnLineCompetition_Share_Introduction";
	//为dog分享的OF记录分开
	public static String	RunClub_OffLineEvent_Share	= "RunClub_OffLineEvent_Share";
	public static String	RunClub_OffLineEvent_Share_Introduction	= "RunClub_OffLineEvent_Share_Introduction";
	//为dog分享的Run_auth记录分开
	public static String	AuthorisedEvent_share	= "AuthorisedEvent_share";
	/**
	 * The share segment here is lowercase, unlike RunClub_Share, so a case-sensitive match on
	 * _Share does not find these two tags.
	 */
	public static String	AuthorisedEvent_share_Introduction	= "AuthorisedEvent_share_Introduction";
	
	//events
	public static String DiscoverEvent_CreateCompanyEvent="DiscoverEvent_CreateCompanyEvent";
	/**
	 * The event-detail tags share the DiscoverEvent_EventDetail_ prefix, and the picture-upload
	 * tag further extends DiscoverEvent_EventDetail_Photo.
	 */
	public static String DiscoverEvent_EventDetail_Manage="DiscoverEvent_EventDetail_Manage";
	public static String DiscoverEvent_EventDetail_Photo="DiscoverEvent_EventDetail_Photo";
	public static String DiscoverEvent_EventDetail_MoreRank="DiscoverEvent_EventDetail_MoreRank";
	public static String DiscoverEvent_EventDetail_JoinEventInstruction_SaveToPhoto="DiscoverEvent_EventDetail_JoinEventInstruction_SaveToPhoto";
	public static String DiscoverEvent_EventDetail_Photo_UploadPicture="DiscoverEvent_EventDetail_Photo_UploadPicture";
	public static String DiscoverEvent_AuthorisedEvent="DiscoverEvent_AuthorisedEvent";
	/**
	 * This tag has no DiscoverEvent prefix, so it is a different string from
	 * DiscoverEvent_EventDetail_JoinEventInstruction_SaveToPhoto even though both end in
	 * SaveToPhoto.
	 */
	public static String EventJoinInstruciton_SaveToPhoto="EventJoinInstruciton_SaveToPhoto";
	
	//run setting
	public static String Run_Setting="Run_Setting";
	/**
	 * Run_Setting, the earlier Running_Setting and the later setting_RunSetting are three
	 * different strings that never compare equal.
	 */
	public static String Run_Setting_MapSelect="Run_Setting_MapSelect";
	/**
	 * CountDown has on and off tags, and the chosen duration is carried by one of three Select
	 * tags (3s, 10s, 30s) rather than by a number, so a new duration needs a new field.
	 */
	public static String Run_Setting_CountDown_off="Run_Setting_CountDown_off";
	public static String Run_Setting_CountDown_on="Run_Setting_CountDown_on";
	public static String Run_Setting_CountDownSelect_3s="Run_Setting_CountDownSelect_3s";
	public static String Run_Setting_CountDownSelect_10s="Run_Setting_CountDownSelect_10s";
	public static String Run_Setting_CountDownSelect_30s="Run_Setting_CountDownSelect_30s";
	/**
	 * Voice follows the same scheme: on and off tags plus one tag per voice choice, here three.
	 */
	public static String Run_Setting_Voice_off="Run_Setting_Voice_off";
	public static String Run_Setting_Voice_on="Run_Setting_Voice_on";
	public static String Run_Setting_Voice_baby="Run_Setting_Voice_baby";
	public static String Run_Setting_Voice_Woman="Run_Setting_Voice_Woman";
	public static String Run_Setting_Voice_Man="Run_Setting_Voice_Man";
	public static String Run_Setting_Route_Choose="Run_Setting_Route_Choose";
	/**
	 * Tracking_Now and Tracking_Always extend Run_Setting_Tracking with its two choices.
	 */
	public static String Run_Setting_Tracking="Run_Setting_Tracking";
	public static String Run_Setting_Tracking_Now="Run_Setting_Tracking_Now";
	public static String Run_Setting_Tracking_Always="Run_Setting_Tracking_Always";
	
	//start setting
	public static String Start_Setting="Start_Setting";
	/**
	 * Start_Setting repeats only the voice and map options of Run_Setting under its own prefix, so
	 * the two settings screens give different strings for the same option.
	 */
	public static String Start_Setting_Voice_off="Start_Setting_Voice_off";
	public static String Start_Setting_Voice_on="Start_Setting_Voice_on";
	public static String Start_Setting_MapSelect="Start_Setting_MapSelect";
	
	//run
	public static String Run_Start="Run_Start";
	/**
	 * Tracking and NoCountDown extend Run_Start, while Pause, Continue and the two Finish outcomes
	 * sit beside it as separate tags.
	 */
	public static String Run_Start_Tracking="Run_Start_Tracking";
	public static String Run_Start_NoCountDown="Run_Start_NoCountDown";
	public static String Run_Pause="Run_Pause";
	public static String Run_Continue="Run_Continue";
	/**
	 * Finish has no bare tag, and only the Cancel and Confirm outcomes are defined.
	 */
	public static String Run_Finish_Cancel="Run_Finish_Cancel";
	public static String Run_Finish_Confirm="Run_Finish_Confirm";
	
	//discover
	public static String Discover_Tracking="Discover_Tracking";
	/**
	 * Discover_Tracking_RunClubLive extends Discover_Tracking, while Discover_RunClub_Tracking
	 * puts RunClub first, so the two differ in segment order and neither is a prefix of the other.
	 */
	public static String Discover_Tracking_RunClubLive="Discover_Tracking_RunClubLive";
	public static String Discover_RunClub_Tracking="Discover_RunClub_Tracking";
	public static String Discover_Route="Discover_Route";//发现页路线点击量
	public static String Discover_Me="Discover_Me";
	
	/************************************RunRecordPage********************************/
	public static String RunRecord_AddPhoto="RunRecord_AddPhoto";
	/**
	 * These RunRecord tags are single actions, and DetailShare and PicShare differ from the longer
	 * RunRecord_Detail_Share_ and RunRecord_Pic_Share_ tags earlier in the file.
	 */
	public static String RunRecord_WriteDiary="RunRecord_WriteDiary";
	public static String RunRecord_Splits="RunRecord_Splits";
	/**
	 * Splits and SplitsSecond are siblings, not parent and child, since no underscore precedes
	 * Second.
	 */
	public static String RunRecord_SplitsSecond="RunRecord_SplitsSecond";
	public static String RunRecord_Share="RunRecord_Share";
	public static String RunRecord_DetailShare="RunRecord_DetailShare";
	public static String RunRecord_PicShare="RunRecord_PicShare";
	public static String RunRecord_Screenshot="RunRecord_Screenshot";
	
	
	/*************************************设置**************************************************/
	public static String setting="setting";
	/**
	 * This block uses lowercase names and values, and each toggle has separate _on and _off tags
	 * rather than one tag with a state.
	 */
	public static String setting_autoShareRecord_on="setting_autoShareRecord_on";
	public static String setting_autoShareRecord_off="setting_autoShareRecord_off";
	public static String setting_welcomeBother_on="setting_welcomeBother_on";
	public static String setting_welcomeBother_off="setting_welcomeBother_off";
	public static String setting_RunSetting="setting_RunSetting";
	/******************************************************************************************/
	
	/*************************************message***********************************************/
	public static String message="message";
	/**
	 * The chat-room welcomeBother tags repeat the toggle from the setting block under a
	 * message_chatroom_setting prefix, so the two places produce different strings.
	 */
	public static String message_notice="message_notice";
	public static String message_chatroom="message_chatroom";
	public static String message_chatroom_setting="message_chatroom_setting";
	public static String message_chatroom_setting_welcomeBother_on="message_chatroom_setting_welcomeBother_on";
	public static String message_chatroom_setting_welcomeBother_off="message_chatroom_setting_welcomeBother_off";
	/*******************************************************************************************/
	
	
	/*************************************DiscoverView**********************************************/
	public static String Poster="Poster";//banner点击量
	public static String Activies_any="Activies_any";//活动点击量
	public static String RankingList="RankingList";//排行榜点击量
	/*****************************************************************************************/
	
	public static String Headshot="Headshot";//个人页面头像点击量
	
	
	/**
	 * Both route tags extend Discover_Route, adding All_Heart or My_Choose.
	 */
	public static String Discover_Route_All_Heart="Discover_Route_All_Heart";//发现页路线全喜欢点击量
	public static String Discover_Route_My_Choose="Discover_Route_My_Choose";//发现页路线我选择的点击量
	
	public static String History_add="History_add";//加入跑粉点击量
	
	/**
	 * PB_Screenshot is one action, and the other five PB_ tags differ only in their last segment.
	 */
	public static String PB_Screenshot ="PB_Screenshot";
	public static String PB_5K ="PB_5K";
	public static String PB_10K ="PB_10K";
	public static String PB_Half ="PB_Half";
	public static String PB_Marathon ="PB_Marathon";
	public static String PB_Max ="PB_Max";
	
	/**
	 * Week, Month and Year each come as a pair: the period tag and its _MaxDis child.
	 */
	public static String Stats_Week="Stats_Week";//周跑力点击量
	public static String Stats_Month="Stats_Month";//月跑力点击量
	public static String Stats_Year="Stats_Year";//年跑力点击量

	/**
	 * Each MaxDis tag is its period tag plus _MaxDis, for example Stats_Week plus _MaxDis gives
	 * Stats_Week_MaxDis.
	 */
	public static String Stats_Week_MaxDis="Stats_Week_MaxDis";//周长跑最长距离点击量
	public static String Stats_Month_MaxDis="Stats_Month_MaxDis";//月长跑最长距离点击量
	public static String Stats_Year_MaxDis="Stats_Year_MaxDis";//年长跑最长距离点击量

	public static String Run_Lock="Run_Lock";//直接开跑与跑步设置点击量
	
	/**
	 * Vertical and Horizontal lock tags appear once under Run_Setting and once under
	 * Start_Setting, matching the split between those two settings groups.
	 */
	public static String Run_Setting_Lock_Vertical ="Run_Setting_Lock_Vertical";
	public static String Run_Setting_Lock_Horizontal ="Run_Setting_Lock_Horizontal";
	
	public static String Start_Setting_Lock_Vertical ="Start_Setting_Lock_Vertical";
	public static String Start_Setting_Lock_Horizontal ="Start_Setting_Lock_Horizontal";	
	
	
	public static String Discover_Race="Discover_Race";
	
	public static String Login ="Login ";
	/**
	 * Signin_Finish extends Signin, and Login, Signin and the Log_ tags below are all separate
	 * strings.
	 */
	public static String Signin="Signin";
	public static String Signin_Finish="Signin_Finish";
	
	//用户行为
	public static String Log_Wechat="Log_Wechat";
	/**
	 * The three Log_ tags differ only in the platform segment: Wechat, QQ or Weibo.
	 */
	public static String Log_QQ="Log_QQ";
	public static String Log_Weibo="Log_Weibo";
	/**
	 * 字体点击量
	 * */
	public static String Font_Handan="Font_Handan";		 	 //邯郸行楷		
	/**
	 * Each font tag carries the font name as its only segment after Font_, so another font means
	 * another field here.
	 */
	public static String Font_YegenyouGangbi="Font_YegenyouGangbi";//叶根友钢笔行	草
	public static String Font_Yueheixianxi="Font_Yueheixianxi";  	//悦黑纤细 
	public static String Font_HeitiS="Font_HeitiS";				 	//华文细黑
	public static String Font_YegenyouMaobi="Font_YegenyouMaobi"; 	//叶根友毛笔行	书
	
	
	public static String PersonalBest ="PersonalBest";
	public static String LoginPage="LoginPage";
	public static String HomePage="HomePage";
	 /**
	  * RaceRecommend_Hide and MyRace_Hide both end in _Hide but share no parent tag, and Race
	  * between them is a tag of its own.
	  */
	 public static String RaceRecommend_Hide="RaceRecommend_Hide";
	 public static String Race="Race";
	 public static String MyRace_Hide="MyRace_Hide";
	 
	 /**
	  * The field names end in lowercase like and comment while the stored values use Like and
	  * Comment, so a value differs in case from its field name.
	  */
	 public static String FeedView_like="FeedView_Like";//点赞
	 public static String FeedView_comment="FeedView_Comment";//评论
	 
	 //col article
	 public static String Column_Article="Column_Article";//专栏文章点击
	 /**
	  * Column_Article extends Column, so the article tag starts with the full text of the column
	  * tag.
	  */
	 public static String Column="Column";//专栏页面点击
	 
	 /**
	  * Activity_Any differs from the earlier Activies_any in letters and in case, so they are two
	  * separate tags.
	  */
	 public static String Activity_Any="Activity_Any";//活动栏
	 public static String SelectedPage="SelectedPage";//精选栏
	 public static String FeedView="FeedView";//推荐栏
	 
	 /**
	  * RaceHome and RaceList are whole tags of their own, not children of Race or Discover_Race.
	  */
	 public static String RaceHome="RaceHome";//过往赛事详情进入次数
	
	 public static String RaceList = "RaceList"; //首页进入过往赛事列表页的次数
	 
	 //统计首页
	 public static String Home_Native_AD_Present="Home_Native_AD_Present";//广告栏
	 /**
	  * The two advertising tags share the Home_Native_AD_ prefix and differ only in the final
	  * segment, Present or Clicked, and neither extends Home_Refresh although all three start with
	  * Home_.
	  */
	 public static String Home_Native_AD_Clicked="Home_Native_AD_Clicked";//广告点击
 }
