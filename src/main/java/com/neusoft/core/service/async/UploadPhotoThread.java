/*
 * Uploads run photos for a resource id in the background and keeps a file-based queue of paths
 * still to send. uploadPhotos stores the id and a semicolon-separated path list, then run passes
 * them to uploadImage. When that batch leaves nothing pending, saveOther works through cached
 * entries under Config.RUN_IMAG_UPLOAD_CACHE_PATH, where each file is named by a resource id and
 * holds its pending paths. uploadImage posts one multipart request per existing file, then either
 * deletes the id's entry or rewrites it with the paths not yet reached.
 */
package com.neusoft.core.service.async;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.neusoft.core.constant.Config;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.utils.FileUtil;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.user.UserUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadPhotoThread implements Runnable {

	private long mResId;
	private String photo;
	
	/**
	 * 上传
	 * @param resId 
	 * @param photo
	 */
	public void uploadPhotos(long resId,String photo){
		this.photo = photo;
		mResId = resId;
		new Thread(this).start();
	}
	@Override
	public void run() {
		// This is false only when photo is empty and mResId is 0; a null photo passes and becomes
		// an empty list in uploadImage.
		if(!"".equals(photo)||mResId!=0){
			int length = uploadImage(String.valueOf(mResId), photo);
			// A return of 0 means nothing is left for this id, so queued entries are tried next.
			if(length==0){
				saveOther();
			}
		}else{
			saveOther();
		}
	}
	
	/**
	 * 上传缓存内的跑步地图
	 */
	private void saveOther() {
		
		Map<String, String> data = new HashMap<String, String>();
		List<File> fileList = FileUtil.getFileList(Config.RUN_IMAG_UPLOAD_CACHE_PATH);
		for(File file:fileList){
			// The file name serves as the resource id and the content as its path list.
			data.put(file.getName(), new String(FileUtil.readFile(Config.RUN_IMAG_UPLOAD_CACHE_PATH+file.getName())));
		}
		
		for (Map.Entry<String, String> entry : data.entrySet()) {
			System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
			int length = uploadImage(entry.getKey(),entry.getValue());
			// Stops at the first entry that still has paths left, leaving the rest of the queue
			// for a later run.
			if(length>0){
				break;
			}
		}
	}
	
	
	/**
	 * 上传批量照片
	 * @param resId
	 * @param phos
	 * @return
	 */
	private int uploadImage(String resId,String phos) {
		List<String> files = new ArrayList<String>();
		if(!ObjectUtil.isNullOrEmpty(phos)){
			String[] p = phos.split(";");
			for(String string:p){
				files.add(string);
			}
		}
		int i = 0;
		for (String path : files) {
			// i counts every path reached, including missing files skipped by continue, so it
			// marks how far the list was processed.
			i++;
			if(!FileUtil.isExistFile(path)){
				continue;
			}
			try {
				String url = URLConst.UrlAlbum.UPLOADIMGTOFILE_URL +"&userId="+UserUtil.getUserId()+"&groupId=6&from=1&fromId=0&needReImges=&operType=0&tag=0&resId="+resId;
				SyncHttpRequest shr = SyncHttpRequest.post(url, false);
				shr.part("photo", new File(path));
				ByteArrayInputStream contentStream = new ByteArrayInputStream(
						"".getBytes());
				shr.part("content", contentStream);
				String body = shr.body();
				CommonResp result = new Gson().fromJson(body, CommonResp.class);
				// A null parse result, like the exceptions below, returns 1 without touching the
				// cache file, so the entry stays unchanged.
				if(result==null){
					return 1;
				}
				int status = result.getStatus();
				// The break leaves i counting this path, so it is treated as processed and not
				// written back.
				if(status!=0){
					break;
					}
			} catch (SyncHttpRequest.HttpRequestException e) {
				e.printStackTrace();
				return 1;
			} catch (JsonParseException e) {
				e.printStackTrace();
				return 1;
			}
			
		}
		// A full pass deletes the id's cache file and returns 0; otherwise the unprocessed tail is
		// rewritten and its character length returned, so any positive value means work remains.
		int length = 1;
		// Example: with 3 paths and a stop after the second, i = 2 < 3, so the third path is
		// saved back.
		if(i>=files.size()){
			FileUtil.deleteFile(new File(Config.RUN_IMAG_UPLOAD_CACHE_PATH+resId));//删除该条记录
			length = 0;//记录剩余条数
		}else{
			StringBuilder sb = new StringBuilder();
			for(int j = i;j<files.size();j++){
				sb.append(files.get(j));
				sb.append(";");
			}
			if(sb.length()>0){
				try {
					FileUtil.saveBinaryFile(Config.RUN_IMAG_UPLOAD_CACHE_PATH, String.valueOf(resId), sb.toString().getBytes());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			length = sb.length();
		}
		return length;
	}

}
