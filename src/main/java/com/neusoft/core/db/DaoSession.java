/*
 * Gives the rest of the app one object through which it reaches each table's DAO. The constructor
 * copies each DAO's config out of the map DaoMaster built and gives every copy its own identity
 * scope of the requested type. It then builds the DAOs over those copies and the shared database,
 * and registers them by entity class for the session's generic calls. clear() and loginOut() reset
 * the per-session caches. The chat getters return DAOs from a separate chat helper rather than
 * from this session's database.
 */
package com.neusoft.core.db;

import android.database.sqlite.SQLiteDatabase;

import com.neusoft.core.chat.utils.ChatDBHelper;
import com.neusoft.core.db.dao.ChatMsgDao;
import com.neusoft.core.db.dao.ChatRoomDao;
import com.neusoft.core.db.dao.ContactsDao;
import com.neusoft.core.db.dao.DayRecord;
import com.neusoft.core.db.dao.DayRecordDao;
import com.neusoft.core.db.dao.HeatFriend;
import com.neusoft.core.db.dao.HeatFriendDao;
import com.neusoft.core.db.dao.HistoryKeyDao;
import com.neusoft.core.db.dao.HistorySeachKey;
import com.neusoft.core.db.dao.NotiTLineDao;
import com.neusoft.core.db.dao.NotiTimeLine;
import com.neusoft.core.db.dao.Record;
import com.neusoft.core.db.dao.RecordDao;
import com.neusoft.core.db.dao.RouteAnalysis;
import com.neusoft.core.db.dao.RouteAnalysisDao;
import com.neusoft.core.db.dao.RouteInfo;
import com.neusoft.core.db.dao.RouteInfoDao;
import com.neusoft.core.db.dao.RunLocation;
import com.neusoft.core.db.dao.RunLocationDao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * 操作数据库的可读写类，通过此类获得表格操作类
 *
 */
public class DaoSession extends AbstractDaoSession {

	/***************************************数据库配置信息**************************************************/
    private final DaoConfig runLocationCfig;
    private final DaoConfig routeAnalysisCfig;
    private final DaoConfig dayRecordCfig;
    private final DaoConfig recordCfig;
    private final DaoConfig contactCfig;
    private final DaoConfig routeInfoCfig;
    private final DaoConfig heatFriendCfig;
    private final DaoConfig notiLineCfig;
    private final DaoConfig historyKeyCfig;
    /***************************************数据库配置信息**************************************************/

	/***************************************数据库表格dao**************************************************/
    private final RunLocationDao runLocationDao;
    private final RouteAnalysisDao routeAnalysisDao;
    private final DayRecordDao dayRecordDao;
    private final RecordDao recordDao;
    private final ContactsDao contactDao;
    private final RouteInfoDao routeInfoDao;
    private final HeatFriendDao heatFriendDao;
	private final NotiTLineDao notiLinDao;
	private final HistoryKeyDao historyKeyDao;
    /***************************************数据库表格dao**************************************************/

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
		/**************************************数据库配置,设置缓存级别***************************/
        runLocationCfig = daoConfigMap.get(RunLocationDao.class).clone();
        // With IdentityScopeType.Session, a loaded entity is kept per key and returned as the same
        // instance on later loads; with None, nothing is cached.
        runLocationCfig.initIdentityScope(type);

        routeAnalysisCfig = daoConfigMap.get(RouteAnalysisDao.class).clone();
        routeAnalysisCfig.initIdentityScope(type);

        dayRecordCfig = daoConfigMap.get(DayRecordDao.class).clone();
        dayRecordCfig.initIdentityScope(type);

        recordCfig = daoConfigMap.get(RecordDao.class).clone();
        recordCfig.initIdentityScope(type);


        contactCfig = daoConfigMap.get(ContactsDao.class).clone();
        contactCfig.initIdentityScope(type);

        routeInfoCfig = daoConfigMap.get(RouteInfoDao.class).clone();
        routeInfoCfig.initIdentityScope(type);

        heatFriendCfig = daoConfigMap.get(HeatFriendDao.class).clone();
        heatFriendCfig.initIdentityScope(type);
        
        notiLineCfig = daoConfigMap.get(NotiTLineDao.class).clone();
        notiLineCfig.initIdentityScope(type);

		historyKeyCfig = daoConfigMap.get(HistoryKeyDao.class).clone();
		historyKeyCfig.initIdentityScope(type);
		/**************************************数据库配置,设置缓存级别***************************/

		/**************************************获取表格dao***********************************/
        runLocationDao = new RunLocationDao(runLocationCfig, this);
        routeAnalysisDao = new RouteAnalysisDao(routeAnalysisCfig, this);

        dayRecordDao = new DayRecordDao(dayRecordCfig, this);
        recordDao = new RecordDao(recordCfig, this);

        contactDao = new ContactsDao(contactCfig, this);
        
        routeInfoDao = new RouteInfoDao(routeInfoCfig, this);

        heatFriendDao = new HeatFriendDao(heatFriendCfig, this);
        
        notiLinDao = new NotiTLineDao(notiLineCfig, this);

		historyKeyDao = new HistoryKeyDao(historyKeyCfig, this);
		/**************************************获取表格dao***********************************/

		/**************************************注册表格dao************************************/
        registerDao(RunLocation.class, runLocationDao);
        registerDao(RouteAnalysis.class, routeAnalysisDao);
        registerDao(DayRecord.class, dayRecordDao);
        registerDao(Record.class, recordDao);
        registerDao(RouteInfo.class,routeInfoDao);

        registerDao(HeatFriend.class,heatFriendDao);
        registerDao(NotiTimeLine.class,notiLinDao);
		registerDao(HistorySeachKey.class,historyKeyDao);
        /**************************************注册表格dao*************************************/
    }

    /**
     * 清除所有表格的内存缓存
     */
    public void clear() {
        // Only in-memory identity maps are emptied and rows on disk stay. Objects already handed
        // out remain usable, but later loads build fresh instances.
        runLocationCfig.getIdentityScope().clear();
        routeAnalysisCfig.getIdentityScope().clear();

        dayRecordCfig.getIdentityScope().clear();
        recordCfig.getIdentityScope().clear();

        contactCfig.getIdentityScope().clear();

        routeInfoCfig.getIdentityScope().clear();

        heatFriendCfig.getIdentityScope().clear();
        
        notiLineCfig.getIdentityScope().clear();

		historyKeyCfig.getIdentityScope().clear();
    }

	/**
	 * 用户退出，除了清除缓存，还需要清除联系人
	 */
	public void loginOut(){
		// Rows are deleted before the caches are cleared, so after logout no contact remains on
		// disk or in any of this session's identity scopes.
		contactDao.deleteAll();
		clear();
	}

    /**
     * 获取定位表格dao
     */
    public RunLocationDao getRunLocationDao() {
        return runLocationDao;
    }

    /**
     * 获取跑步线路
     */
    public RouteAnalysisDao getRouteAnalysisDao() {
        return routeAnalysisDao;
    }

    /**
     * 获取每日跑步统计
     */
    public DayRecordDao getDayRecordDao() {
        return dayRecordDao;
    }

    /**
     * 获取单次运动统计
     */
    public RecordDao getRecordDao() {
        return recordDao;
    }

    /**
     * 获取好友数据库表
     */
    public ContactsDao getContactDao() {
        return contactDao;
    }

    /**
     * 缓存线路分析线路数据
     */
    public RouteInfoDao getRouteInfoDao(){
        return routeInfoDao;
    }

    /**
     * 获取加热好友表
     */
    public HeatFriendDao getHeatFriendDao(){return heatFriendDao;}
    
    /**
     * 获取热身动态表
     */
    public NotiTLineDao getNotiLinDao(){
    	return notiLinDao;
    }

	/**
	 * 获取搜索关键字
     */
	public HistoryKeyDao getHistoryKeyDao(){
		return historyKeyDao;
	}

	/**
	 * Chat messages and rooms live in the chat database; the old socket code reaches its DAOs
	 * through here.
	 */
	public ChatMsgDao getChatDao(){
		// Nothing is held in a field; each call asks ChatDBHelper again. The chat DAOs are
		// therefore not tied to this session's database or identity scopes, and clear() and
		// loginOut() do not reach them.
		return ChatDBHelper.getChatMessageDao();
	}

	/**
	 * Chat rooms are reached the same way as messages in getChatDao, through ChatDBHelper on every
	 * call.
	 */
	public ChatRoomDao getChatRoomDao(){
		return ChatDBHelper.getChatRoomDao();
	}
}
