package com.neusoft.core.utils.image;

import android.content.Context;

import com.neusoft.core.http.ex.HttpAlbumApi;
import com.neusoft.core.http.response.HttpResponeListener;

import java.io.InputStream;

/**
 * Uploads of stored images (uploadImgToDb, by the resType that ImageUrlUtil reads them back with)
 * and deletion of album photos (uploadImgToFile with the file name to drop).
 */
public class ImageUploadUtil {

	/** Album group of the user's and the clubs' photos. */
	private static final int GROUP_ALBUM = 3;
	/** uploadImgToFile operation that removes the file named in needReImges. */
	private static final int OPER_DELETE = 2;

	/**
	 * Stores the image as FORMAT_ORIGINAL under RES_USER_HEAD and the user id, the key
	 * getUserHeadUrl reads; thumbnails are chosen by format in the address.
	 */
	public static void uploadUserHead(Context context, long userId, String path, HttpResponeListener l) {
		new HttpAlbumApi(context).uploadHeadToDb(userId, ImageUrlUtil.RES_USER_HEAD, ImageUrlUtil.FORMAT_ORIGINAL, path, true, l);
	}

	public static void uploadGzoreBgImage(Context context, long userId, String path, HttpResponeListener l) {
		new HttpAlbumApi(context).uploadHeadToDb(userId, ImageUrlUtil.RES_GZONE_BG, ImageUrlUtil.FORMAT_ORIGINAL, path, true, l);
	}

	public static void uploadClubHead(Context context, long clubId, InputStream in, HttpResponeListener l) {
		new HttpAlbumApi(context).uploadHeadToDb(clubId, ImageUrlUtil.RES_CLUB_HEAD, ImageUrlUtil.FORMAT_ORIGINAL, in, l);
	}

	public static void uploadClubCover(Context context, long clubId, String path, boolean isShowLoading, HttpResponeListener l) {
		new HttpAlbumApi(context).uploadHeadToDb(clubId, ImageUrlUtil.RES_CLUB_COVER, ImageUrlUtil.FORMAT_ORIGINAL, path, isShowLoading, l);
	}

	public static void uploadCpActBgImage(Context context, long actId, String path, HttpResponeListener l) {
		// Without the flag, no loading indicator is asked for.
		uploadCpActBgImage(context, actId, path, false, l);
	}

	public static void uploadCpActBgImage(Context context, long actId, String path, boolean isShowLoading, HttpResponeListener l) {
		new HttpAlbumApi(context).uploadHeadToDb(actId, ImageUrlUtil.RES_CP_ACTIVITY, ImageUrlUtil.FORMAT_ORIGINAL, path, isShowLoading, l);
	}

	public static void uploadCpActBgImage(Context context, long actId, InputStream in, boolean isShowLoading, HttpResponeListener l) {
		new HttpAlbumApi(context).uploadHeadToDb(actId, ImageUrlUtil.RES_CP_ACTIVITY, ImageUrlUtil.FORMAT_ORIGINAL, in, isShowLoading, l);
	}

	/** Map image of a run. */
	public static void uploadRouteMapHeadImg(Context context, long routeId, String path, HttpResponeListener l) {
		uploadRouteMapHeadImg(context, ImageUrlUtil.RES_ROUTE_MAP, routeId, path, l);
	}

	/** Map image under the given resType (3 run, 31 route library). */
	public static void uploadRouteMapHeadImg(Context context, int resType, long routeId, String path, HttpResponeListener l) {
		new HttpAlbumApi(context).uploadHeadToDb(routeId, resType, ImageUrlUtil.FORMAT_ORIGINAL, path, false, l);
	}

	/** Deletes a photo of the album of resId. */
	public static void deleteGzoneImage(Context context, long resId, String fileName, HttpResponeListener l) {
		// The file is removed by name from the album of resId; the empty strings and fixed numbers
		// are sent unchanged for this operation.
		new HttpAlbumApi(context).uploadImgToFile(GROUP_ALBUM, 0, resId, 1, 0, fileName, OPER_DELETE, "", "", true, l);
	}

	/** Deletes a photo of a club's photo wall. */
	public static void deletePhotoWallImage(Context context, long clubId, String fileName, HttpResponeListener l) {
		// The same request as deleteGzoneImage, with the club id as the album owner.
		new HttpAlbumApi(context).uploadImgToFile(GROUP_ALBUM, 0, clubId, 1, 0, fileName, OPER_DELETE, "", "", true, l);
	}
}
