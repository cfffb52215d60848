/*
 * Maps friend and schoolmate entries (`ContactsFriend`) to the `friends` SQLite table through
 * greenDAO and adds raw SQL helpers on top. Rows are keyed by a text id made of the entry type, an
 * underscore and the absolute friend id, for example `0_42`. Each row is stamped with the current
 * user id from `AppContext`, and the list queries filter on that id. `updateOrInsertTx`,
 * `updateFriendTime` and the delete helper write through the database or by key, so the two list
 * queries clear the identity scope first to reload rows from disk.
 */
package com.neusoft.core.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.FriendDelEntity;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.user.UserUtil;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * 与好友表操作相关的类
 *
 */
public class ContactsDao extends AbstractDao<ContactsFriend, String> {
	
	public static final String TABLENAME = "friends";

	/** 好友表属性，主键，外键，默认排序等 */
	public static class Properties {
		public final static Property CONTACT_ID = new Property(0, String.class, "id", true, "id");
		public final static Property CONTACT_FRIENDID = new Property(1, Long.class, "friend_id", false, "friend_id");
		public final static Property CONTACT_NAME = new Property(2, String.class, "name", false, "name");
		public final static Property CONTACT_PHONE = new Property(3, String.class, "phone", false, "phone");
		public final static Property CONTACT_SCHOOL = new Property(4, String.class, "school", false, "school");
		public final static Property CONTACT_TM = new Property(5, Double.class, "t_m", false, "t_m");
		public final static Property CONTACT_RANK = new Property(6, Integer.class, "rank", false, "rank");
		public final static Property CONTACT_RESVERSION = new Property(7, Integer.class, "res_v", false, "res_v");
		public final static Property CONTACT_RACE = new Property(8, String.class, "race", false, "race");
		public final static Property CONTACT_GENDER = new Property(9, String.class, "gender", false, "gender");
		public final static Property CONTACT_RELATION = new Property(10, Integer.class, "relation", false, "relation");
		public final static Property CONTACT_TYPE = new Property(11, Integer.class, "type", false, "type");
		public final static Property CONTACT_USERID = new Property(12, Long.class, "userId", false, "userId");
		public final static Property CONTACT_LASTTIME = new Property(13, Long.class, "lastTime", false, "lastTime");
	};

	public ContactsDao(DaoConfig config) {
		super(config);
	}

	public ContactsDao(DaoConfig config, AbstractDaoSession daoSession) {
		super(config, daoSession);
	}

	/** 创建一张好友表格 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// `type` separates friends (0) from schoolmates (1), and that value also forms the prefix
		// of the text key.
		db.execSQL("CREATE TABLE " + constraint + TABLENAME
				+ " ('id' text primary key, " // 关联id
				+ "'friend_id' INTEGER not null, " // 好友id
				+ "'name' text not null," // 昵称
				+ "'phone' text ,"// 手机号
				+ "'school' text , "// 学校
				+ "'t_m' REAL," // 总公里数
				+ "'rank' INTEGER, "// 用户等级
				+ "'res_v' INTEGER,"// 资源version
				+ "'race' text,"// 种族
				+ "'gender' text, "// 性别
				+ "'relation' INTEGER,"// 好友关系
				+ "'type' INTEGER not null,"// 0好友 1同校
				+ "'userId' INTEGER not null," // 用户id
				+ "'lastTime'  INTEGER);"); // 最后时间
	}

	/** 删除一张好友表格 */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + TABLENAME;
		db.execSQL(sql);
		AppContext.getInstance().getPreUtils().remove("check_status_time");// 移除相应好友和同班同学的时间戳
	}

	/**
	 * 将数据绑定到查询表对应的列上
	 * @param stmt 所查表结构
	 * @param entity 所查数据
	 */
	@Override
	protected void bindValues(SQLiteStatement stmt, ContactsFriend entity) {
		// Clearing first means the optional string columns skipped below are stored as NULL rather
		// than keeping values from the previous entity.
		stmt.clearBindings();
		if (entity.getId() != null) {
			stmt.bindString(1, entity.getId());
		} else {
			// Derives the key when the entity has none: type 0 with friend id -42 gives `0_42`,
			// the same form that `deleteByKeyTx` builds.
			String id = String.valueOf(entity.getType()) + "_" + Math.abs(entity.getFriendId());
			stmt.bindString(1, id);
		}
		stmt.bindLong(2, entity.getFriendId());
		stmt.bindString(3, entity.getNickName());
		if (entity.getMobileNum() != null) {
			stmt.bindString(4, entity.getMobileNum());
		}

		if (entity.getUserSchool() != null) {
			stmt.bindString(5, entity.getUserSchool());
		}

		stmt.bindDouble(6, entity.getTotalMileage());
		stmt.bindLong(7, entity.getRank());
		stmt.bindLong(8, entity.getResVersion());

		if (entity.getRace() != null) {
			stmt.bindString(9, entity.getRace());
		}
		if (entity.getUserGender() != null) {
			stmt.bindString(10, entity.getUserGender());
		}
		stmt.bindLong(11, entity.getRelation());
		stmt.bindLong(12, entity.getType());
		// The owner column always takes the logged-in user from `AppContext`, so any user id held
		// on the entity is not written.
		stmt.bindLong(13, AppContext.getInstance().getUserId_2());
		stmt.bindLong(14, entity.getLastTime());
	}
	
	@Override
	protected String getKey(ContactsFriend entity) {
		return entity != null ? entity.getId() : null;
	}

	@Override
	protected ContactsFriend readEntity(Cursor cursor, int offset) {
		ContactsFriend c = new ContactsFriend();
		c.setId(cursor.getString(offset + 0));
		c.setFriendId(cursor.getLong(offset + 1));
		c.setNickName(cursor.getString(offset + 2));
		c.setMobileNum(cursor.getString(offset + 3));
		c.setUserSchool(cursor.getString(offset + 4));
		c.setTotalMileage(cursor.getDouble(offset + 5));
		c.setRank(cursor.getInt(offset + 6));
		c.setResVersion(cursor.getInt(offset + 7));
		c.setRace(cursor.getString(offset + 8));
		c.setUserGender(cursor.getString(offset + 9));
		c.setRelation(cursor.getInt(offset + 10));
		c.setType(cursor.getInt(offset + 11));
		c.setUserId(cursor.getLong(offset + 12));
		c.setLastTime(cursor.getLong(offset + 13));
		return c;
	}

	@Override
	protected void readEntity(Cursor cursor, ContactsFriend entity, int offset) {
		// The row is copied into the given entity, so that entity gets the current field values.
		entity.setId(cursor.getString(offset + 0));
		entity.setFriendId(cursor.getLong(offset + 1));
		entity.setNickName(cursor.getString(offset + 2));
		entity.setMobileNum(cursor.getString(offset + 3));
		entity.setUserSchool(cursor.getString(offset + 4));
		entity.setTotalMileage(cursor.getDouble(offset + 5));
		entity.setRank(cursor.getInt(offset + 6));
		entity.setResVersion(cursor.getInt(offset + 7));
		entity.setRace(cursor.getString(offset + 8));
		entity.setUserGender(cursor.getString(offset + 9));
		entity.setRelation(cursor.getInt(offset + 10));
		entity.setType(cursor.getInt(offset + 11));
		entity.setUserId(cursor.getLong(offset + 12));
		entity.setLastTime(cursor.getLong(offset + 13));
	}

	@Override
	protected String updateKeyAfterInsert(ContactsFriend entity, long rowId) {
		// The stored id is prefixed again with the type: an entity of type 0 with id `0_42` yields
		// the key `0_0_42`.
		return String.valueOf(entity.getType()) + "_" + entity.getId();
	}

	@Override
	protected String readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
	
	public boolean isFriendExist(long friendId){
		// Matches on friend id alone, across both types and every owning user.
		return queryBuilder().where(Properties.CONTACT_FRIENDID.eq(friendId)).count() > 0;
	}
	
	public void updateOrInsertTx(Iterable<ContactsFriend> entities) {
		
		// A null or empty input returns before any transaction is opened.
		if (ObjectUtil.isNullOrEmpty(entities)) {
			return;
		}
		getDatabase().beginTransaction();

		for (ContactsFriend cf : entities) {
			ContentValues cValues = new ContentValues();
			cValues.put(Properties.CONTACT_NAME.columnName, cf.getNickName());
			cValues.put(Properties.CONTACT_SCHOOL.columnName, cf.getUserSchool());
			cValues.put(Properties.CONTACT_TM.columnName, cf.getTotalMileage());
			cValues.put(Properties.CONTACT_RANK.columnName, cf.getRank());
			cValues.put(Properties.CONTACT_RESVERSION.columnName, cf.getResVersion());
			cValues.put(Properties.CONTACT_RACE.columnName, cf.getRace());
			// Uses the same database handle, so rows inserted earlier in this loop are seen by
			// later existence checks.
			if (!isFriendExist(cf.getFriendId())) { // 不存在
				cValues.put(Properties.CONTACT_FRIENDID.columnName, cf.getFriendId());
				cValues.put(Properties.CONTACT_USERID.columnName, UserUtil.getUserId());
				// New rows are always stored as friends (type 0) under the key `0_<friendId>`,
				// owned by the user that `UserUtil` returns.
				cValues.put(Properties.CONTACT_ID.columnName, "0_"+cf.getFriendId());
				cValues.put(Properties.CONTACT_TYPE.columnName, 0);
				getDatabase().insert(TABLENAME, null, cValues);
			} else { // 存在
				// Updates every row with this friend id, including schoolmate rows. Phone, gender,
				// relation and last time are not touched.
				getDatabase().update(TABLENAME, cValues, "friend_id = "+cf.getFriendId(), null);
			}

		}
		// Marks the batch as successful before ending the transaction so the inserts and updates
		// are committed together.
		getDatabase().setTransactionSuccessful();
		getDatabase().endTransaction();
	
	};
	
	/**
	 * 通过FriendDelEntity的对象集合实现集合 中的所有FriendId的好友删除
	 * @param delFriend 要删除的好友的集合
	 */
	public void deleteByKeyTx(Iterable<FriendDelEntity> delFriend){
		if(delFriend != null){
			List<String> keys = new ArrayList<String>();
			for(FriendDelEntity fe : delFriend){
				// Only friend rows (type 0) are targeted, because the key prefix is fixed: friend
				// id -7 deletes key `0_7`.
				keys.add("0_" + Math.abs(fe.getFriendId()));
			}
			
			// Skips the delete call when the input iterable had no elements.
			if (keys.size() > 0) {
				deleteByKeyInTx(keys);
			}
		}
	};
	
	/**
	 * 查询好友表中的所有同校联系人
	 * @return 联系人列表
	 */
	public List<ContactsFriend> queryAllContacts() {
		// Dropping cached entities makes the query build fresh objects from the rows, which may
		// have been changed by raw SQL updates that bypass the cache.
		identityScope.clear();
		QueryBuilder<ContactsFriend> qb = queryBuilder();
		// Rows with a NULL relation also fail the not-equal test under SQL comparison rules and
		// are left out. Results are limited to schoolmates (type 1) of the current user.
		qb.where(Properties.CONTACT_TYPE.eq(1), Properties.CONTACT_RELATION.notEq(2), Properties.CONTACT_USERID.eq(AppContext.getInstance().getUserId_2()));
		// Higher relation values come first, and rows with the same relation are sorted by name.
		qb.orderDesc(Properties.CONTACT_RELATION); //按relation降序
		qb.orderAsc(Properties.CONTACT_NAME);//按姓名排序 
		return qb.list();
	}
	
	/**
	 * 查询好友表中的所有好友
	 * @return 好友列表
	 */
	public List<ContactsFriend> queryAllFriends() {
		identityScope.clear();
		QueryBuilder<ContactsFriend> qb = queryBuilder();
		// Returns the current user's friend rows (type 0) in whatever order the database yields
		// them.
		qb.where(Properties.CONTACT_TYPE.eq(0), Properties.CONTACT_USERID.eq(AppContext.getInstance().getUserId_2()));
		return qb.list();
	}
	
	/**
	 * 更新该用户最后一次聊天时间
	 * 
	 * @param userId
	 *            用户编号
	 */
	public void updateFriendTime(long userId) {
		ContentValues cValues = new ContentValues();
		// The time is stored in epoch milliseconds.
		cValues.put("lastTime", System.currentTimeMillis());
		// Updates every row with this friend id, whatever its type or owning user.
		getDatabase().update(TABLENAME, cValues, "friend_id = "+userId, null);
	}
}
