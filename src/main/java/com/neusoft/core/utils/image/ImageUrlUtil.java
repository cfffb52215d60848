package com.neusoft.core.utils.image;

import com.neusoft.core.constant.URLConst;

/**
 * Builds image addresses. Stored images (heads, covers, posters, route maps) come from
 * downloadImgFromDB by resource type, id and version, the same resType numbers that
 * ImageUploadUtil sends with uploadImgToDb; album photos by group, owner id and file name;
 * medals from getMedalPicById(_W). The version only keeps cached copies apart.
 */
public class ImageUrlUtil {

	/** resType of the stored images (as uploaded by ImageUploadUtil). */
	public static final int RES_USER_HEAD = 1;
	/**
	 * These values must stay equal to the numbers used at upload, or stored images are read under
	 * the wrong type.
	 */
	public static final int RES_CLUB_HEAD = 2;
	public static final int RES_ROUTE_MAP = 3;
	public static final int RES_SYSTEM_ROUTE_MAP = 31;
	public static final int RES_ACTIVITY_HEAD = 4;
	public static final int RES_TOP_ACTIVITY = 5;
	public static final int RES_CLUB_COVER = 6;
	public static final int RES_GZONE_BG = 7;
	public static final int RES_CP_ACTIVITY = 8;
	public static final int RES_ACT_TOP_ADV = 9;
	public static final int RES_BANNER_AD = 10;
	public static final int RES_HOME_ACT = 11;
	public static final int RES_COLUMN = 12;
	public static final int RES_COLUMN_LIST = 13;
	public static final int RES_TOPIC = 14;
	public static final int RES_TRACK_DATA = 15;
	public static final int RES_TRACK_RECORD = 16;
	public static final int RES_RANK_REPORT = 17;
	public static final int RES_WEB_HEAD = 18;
	public static final int RES_OUTLINE_PIC = 20;

	/** Image format: original or thumbnail. */
	public static final int FORMAT_ORIGINAL = 0;
	public static final int FORMAT_THUMBNAIL = 1;

	/** Album group of trace (feed) photos. */
	private static final int GROUP_TRACK = 7;

	/**
	 * Parameters are joined with "&", so the base must already hold a query string. Version 0
	 * gives the same address every time, so a re-upload under the same id may be served from
	 * cache.
	 */
	private static String getResUrl(int resType, long resId, long version, int format) {
		return URLConst.UrlAlbum.DOWNLOADIMGFROMDB_URL + "&resType=" + resType + "&resId=" + resId
				+ "&resVersion=" + version + "&format=" + format;
	}

	/** A server path (relative to the server root) as a full address; full addresses stay. */
	private static String getServerPathUrl(String path) {
		// Any address starting with "http", including https, is kept, and null is passed through.
		if (path == null || path.startsWith("http")) {
			return path;
		}
		// "upload/a.jpg" becomes SERVER_URL_PATH + "upload/a.jpg"; no slash is added between them.
		return URLConst.SERVER_URL_PATH + path;
	}

	public static String getUserHeadThumbnailUrl(long userId, long version) {
		return getResUrl(RES_USER_HEAD, userId, version, FORMAT_THUMBNAIL);
	}

	public static String getUserHeadUrl(long userId, long version) {
		return getResUrl(RES_USER_HEAD, userId, version, FORMAT_ORIGINAL);
	}

	/**
	 * Version 0 gives one address for every version of the head, so a changed head may still come
	 * from cache.
	 */
	public static String getUserHeadUrl(long userId) {
		return getUserHeadUrl(userId, 0);
	}

	public static String getClubHeadUrl(long clubId, long version) {
		// Club heads are fetched as thumbnails.
		return getResUrl(RES_CLUB_HEAD, clubId, version, FORMAT_THUMBNAIL);
	}

	public static String getClubCoverUrl(long clubId, long version) {
		return getResUrl(RES_CLUB_COVER, clubId, version, FORMAT_ORIGINAL);
	}

	public static String getGzoreBgUrl(long userId, long version) {
		return getResUrl(RES_GZONE_BG, userId, version, FORMAT_ORIGINAL);
	}

	public static String getActivityHeadUrl(long actId, long version) {
		return getResUrl(RES_ACTIVITY_HEAD, actId, version, FORMAT_THUMBNAIL);
	}

	public static String getTopActivityImg(long actId, long version) {
		return getResUrl(RES_TOP_ACTIVITY, actId, version, FORMAT_ORIGINAL);
	}

	public static String getSmallTopActivityImg(long actId, long version) {
		return getResUrl(RES_TOP_ACTIVITY, actId, version, FORMAT_THUMBNAIL);
	}

	public static String getCpActivityImg(long actId, long version) {
		return getResUrl(RES_CP_ACTIVITY, actId, version, FORMAT_ORIGINAL);
	}

	public static String getActTopAdv(long actId, long version) {
		return getResUrl(RES_ACT_TOP_ADV, actId, version, FORMAT_ORIGINAL);
	}

	public static String getBannerAdImageUrl(long adId, long version) {
		return getResUrl(RES_BANNER_AD, adId, version, FORMAT_ORIGINAL);
	}

	public static String getHomeActImg(long actId, long version) {
		return getResUrl(RES_HOME_ACT, actId, version, FORMAT_ORIGINAL);
	}

	public static String getColumnImageUrl(long columnId, long version) {
		return getResUrl(RES_COLUMN, columnId, version, FORMAT_ORIGINAL);
	}

	public static String getColumnListImageUrl(long columnId, long version) {
		return getResUrl(RES_COLUMN_LIST, columnId, version, FORMAT_THUMBNAIL);
	}

	public static String getTopicsImageUrl(long topicId, long version) {
		return getResUrl(RES_TOPIC, topicId, version, FORMAT_ORIGINAL);
	}

	/** Map image of a run (its route). */
	public static String getRouteHeadUrl(long routeId) {
		// Route maps carry version 0, so a new map for the same route keeps the same address.
		return getResUrl(RES_ROUTE_MAP, routeId, 0, FORMAT_ORIGINAL);
	}

	public static String getRunRouteImageThumbnail(long routeId) {
		return getResUrl(RES_ROUTE_MAP, routeId, 0, FORMAT_THUMBNAIL);
	}

	/** Map image of a route from the route library. */
	public static String getSystemRouteHeadUrl(long routeId) {
		return getResUrl(RES_SYSTEM_ROUTE_MAP, routeId, 0, FORMAT_ORIGINAL);
	}

	public static String getTrackDataImgUrl(long traceId) {
		return getResUrl(RES_TRACK_DATA, traceId, 0, FORMAT_ORIGINAL);
	}

	public static String getTrackRecordImgUrl(long traceId) {
		return getResUrl(RES_TRACK_RECORD, traceId, 0, FORMAT_ORIGINAL);
	}

	public static String getRankReportUrl(long traceId) {
		return getResUrl(RES_RANK_REPORT, traceId, 0, FORMAT_ORIGINAL);
	}

	public static String getWebHeadUrl(long pictureId) {
		return getResUrl(RES_WEB_HEAD, pictureId, 0, FORMAT_THUMBNAIL);
	}

	/** The shared picture of a feed item (uploaded with resType 20). */
	public static String getOutLinePicUrl(long pictureId) {
		return getResUrl(RES_OUTLINE_PIC, pictureId, 0, FORMAT_ORIGINAL);
	}

	/** A photo of an album: group (3 album, 6 run, 7 trace), owner id and file name. */
	public static String getAlbumUrl(int groupId, long resId, String fileName) {
		// fileName is appended as given, so it must already be valid inside a query string.
		return URLConst.UrlAlbum.DOWNLOADIMGFROMDB_URL + "&groupId=" + groupId + "&resId=" + resId
				+ "&fileName=" + fileName;
	}

	/** A picture given by its server path, e.g. a poster. */
	public static String getAlbumUrl(String path) {
		return getServerPathUrl(path);
	}

	/** An introduction picture given by its server path. */
	public static String getIntroduceUrl(String path) {
		return getServerPathUrl(path);
	}

	/**
	 * Trace photos live in album group 7.
	 */
	public static String getTrackImageUrl(long traceId, String fileName) {
		return getAlbumUrl(GROUP_TRACK, traceId, fileName);
	}

	/** Small medal icon; status picks the lit or grey picture. */
	public static String getMedalIconUrl(int status, String medalId) {
		// status and medalId go into the address as given; only format chooses between the
		// thumbnail and the large picture.
		return URLConst.UrlAlbum.GETMEDALPICBYID_URL + "&medalId=" + medalId + "&status=" + status
				+ "&format=" + FORMAT_THUMBNAIL;
	}

	public static String getMedalIconUrlW(int status, String medalId) {
		return URLConst.UrlAlbum.GETMEDALPICBYID_W_URL + "&medalId=" + medalId + "&status=" + status
				+ "&format=" + FORMAT_THUMBNAIL;
	}

	/** Large medal picture. */
	public static String getMedalImageUrl(int status, String medalId) {
		return URLConst.UrlAlbum.GETMEDALPICBYID_URL + "&medalId=" + medalId + "&status=" + status
				+ "&format=" + FORMAT_ORIGINAL;
	}

	/** An address for the image loader: full addresses stay, a local path becomes a file uri. */
	public static String spellUrlFromString(String url) {
		if (url == null || url.startsWith("http") || url.startsWith("file://")) {
			return url;
		}
		return "file://" + url;
	}
}
