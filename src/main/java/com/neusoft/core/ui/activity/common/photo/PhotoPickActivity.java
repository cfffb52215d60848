/*
 * Lets the user pick images from the device's media store in a grid, or take a new photo, and
 * returns the chosen path or paths to the caller as one string extra with result code 1002. Launch
 * extras set the maximum count, whether cropping is on, which crop screen is used, the crop shape
 * and whether a camera tile is shown. Once camera and storage permissions are granted, the grid is
 * filled from a media-store query, and a handler receives selection-count messages from the
 * adapter to update the finish button. With cropping on, a tapped or newly shot image goes to the
 * system crop intent or to the custom crop screen, and onActivityResult routes each request code
 * either to the next step or to the final result. mCameraPath and cropUri carry the current file
 * between these steps.
 */
package com.neusoft.core.ui.activity.common.photo;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.neusoft.R;
import com.neusoft.core.constant.Config;
import com.neusoft.core.entity.PhotoItem;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.share.ShareCropImageActivity;
import com.neusoft.core.ui.adapter.common.photo.PhotopickAdappter;
import com.neusoft.core.utils.FileUtil;
import com.neusoft.core.utils.permission.RxPermissions;
import com.neusoft.library.ui.widget.NeuRelativeLayout;
import com.neusoft.library.ui.widget.NeuTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 *图片选择页面
 */
public class PhotoPickActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    //发送的额外参数
    /**最大选择图片数*/
	public static final String PHOTO_MAX_INTENT = "photo_max";
    /**启动裁剪功能*/
	public static final String PHOTO_CROP_INTENT= "photo_crop";
	/**是否显示定制裁切页面*/
	public static final String PHOTO_CROP_CUSTOM_INTENT = "photo_crop_custom";
	/**定制裁切页面的大小*/
	public static final String PHOTO_CROP_SCALE_INTENT= "photo_crop_scale";
    /**是否允许拍照*/
    public static final String INTENT_CAMERA_ENABLE = "intent_camera_enable";
    //返回的结果
    /**字符型结果参数名（多个图片是以：;：隔开）*/
	public static final String PHOTO_STRING_RESULT_INTENT = "photo_result";
	
	//请求码
	/**拍照调用后*/
	public final int RESULT_REQUESTCODE_CAMERA = 0;
	/**拍照后裁切调用后*/
	public final int RESULT_REQUESTCODE_CAMERA_CROP = 1;
	/**开启系统裁切调用后*/
	public final int RESULT_REQUESTCODE_PHOTO_CROP = 2;
	/**开启客制化裁切调用后*/
	public final int RESULT_REQUESTCODE_CROP_CUSTOM = 3;
	
	// UI变量
    private GridView gvPhoto;
    private NeuTextView txtFinish;
    NeuRelativeLayout relRight;//完成按钮
    // 数据变量
    private PhotopickAdappter pAdapter;
    /**
     * Grid data. When the camera is enabled, its first entry is an empty placeholder for the
     * camera tile, so list positions match grid positions.
     */
    private List<PhotoItem> photoList;
   
    //所选择图片的最大值(由外部传入，默认为9)
    private int photoMax = 9; // 最大图片选择数量
    //是否启动裁剪工具(true:截取住指定区域)
    private boolean isCrop = false;
    //是否显示定制裁切页面(true)
    private boolean isCropCustom = false;
    //截图的大小决定因素
    private int cropScale = 0; // 0头像，正方形，1长宽大小比(3:2)
    //是否允许拍照(true:允许)
    private boolean isCameraEnable = true;

	//相机照片储存路径
    String mCameraPath;

    //系统工具裁切的Uri结果
    private Uri cropUri;
    


    /**
     * 回调handle
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj holds the current selected count as an Integer. With 3 selected and photoMax
            // 9 the label shows 3/9 and the button is enabled; with 0 selected the button is
            // disabled.
            switch (msg.what) {
                case PhotopickAdappter.UPDATE_PHOTONUM_HANDLER:
                	int num = (Integer)msg.obj;
                	if(num > 0){
                    	txtFinish.setText("完成(" + msg.obj + "/" + photoMax + ")");
                    	relRight.setEnabled(true);
                	}else{
                		txtFinish.setText("完成");
                    	relRight.setEnabled(false);
                	}

                    break;
                case PhotopickAdappter.UPDATE_PHOTONUM_OUTOFMAX_HANDLER:
                    showToast("你最多只能选择" + photoMax + "张图片");
                    break;
            }
        }
    };

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_photoup);
    }

    @Override
    protected void initView() {
        gvPhoto = (GridView) findViewById(R.id.gv_photo);
        txtFinish = (NeuTextView) findViewById(R.id.txt_action_name);
        relRight = (NeuRelativeLayout) findViewById(R.id.lin_title_right);
        gvPhoto.setOnItemClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
            // Missing extras fall back to nine images, no cropping, square crop (scale 0) and a
            // visible camera tile.
            photoMax = getIntent().getIntExtra(PHOTO_MAX_INTENT, 9); // 默认为9
            
            isCrop = getIntent().getBooleanExtra(PHOTO_CROP_INTENT, false);
            isCropCustom = getIntent().getBooleanExtra(PHOTO_CROP_CUSTOM_INTENT, false);
            cropScale = getIntent().getIntExtra(PHOTO_CROP_SCALE_INTENT, 0);
            isCameraEnable = getIntent().getBooleanExtra(INTENT_CAMERA_ENABLE, true);

            initTitle("选择图片", "完成");
            relRight.setEnabled(false);

        // The grid is built only after both permissions are granted. Otherwise a dialog explains
        // why and closes the activity on confirm, leaving photoList and pAdapter unset.
        RxPermissions.getInstance(this).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (granted) {
                    photoList = getPhotoListFromDb();
                    pAdapter = new PhotopickAdappter(mContext, photoList, mHandler);
                    gvPhoto.setAdapter(pAdapter);
                    pAdapter.setPhotoMax(photoMax);
                    // With cropping on, the adapter's multi-selection is turned off, so a tap
                    // leads into the crop flow instead.
                    pAdapter.setPhotoSelectEnable(!isCrop);
                    pAdapter.setCameraEnable(isCameraEnable);
                } else {
                    AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
                    ab.setMessage("微跑需要使用您的相册权限，请在“权限管理”中开启，否则将无法使用该功能！");
                    ab.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    ab.show();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.lin_title_right:
            	//完成
            	setResultWithFlag(1);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
    	//第一项、同时为允许拍照时为拍照项
    	if(isCameraEnable){
    		// Position 0 is the camera placeholder that getPhotoListFromDb adds first.
    		if(position == 0){
    			//点击拍照，跳转用系统相机
    			toCamera();
            }else{
            	//选择相册内图片、进行裁切
            	PhotoItem pi = (PhotoItem)adapterView.getItemAtPosition(position);
            	// A null file is treated as storage being unusable and is reported with a toast.
            	File file=FileUtil.getFile(pi.getPath());
            	if(file==null){
            		showToast("当前sd卡不可用...");
            	}else{
            		// The chosen path is stored in mCameraPath because both crop routes read their
            		// source image from it. With cropping off, nothing more happens in this
            		// method.
            		mCameraPath = file.getPath();
                    //如果启动裁剪事件
            		if(isCrop){
            			gotoCropImg(false);
            		}
            	}
            }
    	}else{
    		//选择相册内图片、进行裁切
        	PhotoItem pi =(PhotoItem)adapterView.getItemAtPosition(position);
        	File file=FileUtil.getFile(pi.getPath());
        	if(file==null){
        		showToast("当前sd卡不可用...");
        	}else{
        		mCameraPath = file.getPath();
                //如果启动裁剪事件
        		if(isCrop){
        			gotoCropImg(false);
        		}
        	}
    	}
    }

    /**
     * 从手机数据库获取符合条件的图片数据
     */
    public List<PhotoItem> getPhotoListFromDb() {
        List<PhotoItem> tempList = new ArrayList<PhotoItem>();
        //相机项添加
        if(isCameraEnable){
        	tempList.add(new PhotoItem());
        }

        String STORE_IMAGES[] = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE};
        //查询外部储存照片数据库信息
        Cursor cursor =MediaStore.Images.Media.query(
        		getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES, null,"date_added DESC ");
        // Rows come back newest first because of the date_added DESC sort.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {//不超过20kb的去掉
                // Index 3 is SIZE in STORE_IMAGES. Only images larger than 20480 bytes are kept,
                // so a file of exactly 20480 bytes is dropped.
                if (20 * 1024 < cursor.getLong(3)) {
                    PhotoItem pi = new PhotoItem();
                    pi.setId(cursor.getString(0));
                    pi.setName(cursor.getString(1));
                    pi.setPath(cursor.getString(2));
                    //图片过滤
                    if (pi.getName() != null && (pi.getName().contains(".jpg") || pi.getName().contains(".png") || pi.getName().contains(".jpeg"))) {
                        // The name test is a case-sensitive substring match, so a name ending in
                        // .JPG is skipped.
                        tempList.add(pi);
                    }
                }
            }
        }
        cursor.close();
        return tempList;
    }


    /**
     * 关闭本层，并设置返回值
     */
    public void setResultWithFlag(int flag) {
        // Flag 1 joins the selected paths, flag 2 returns the camera file, and flags 3 and 4 both
        // return the crop output path; any other flag yields an empty string. The result is always
        // sent with code 1002, and the activity closes after a 500 ms delay.
        Intent intent = new Intent();
        StringBuilder data = new StringBuilder();
        switch (flag) {
            case 1:
            	//多个图片选择的情况
            	for(PhotoItem pi:photoList){
            		// A select value of 1 marks an item as chosen.
            		if(pi.getSelect()==1){
            			data.append(pi.getPath());
            			data.append(";");
            		}
            	}
            	if(data.length()>0){
            		// Drops the trailing separator, so paths a and b become "a;b". With nothing
            		// selected the string stays empty.
            		data.delete(data.length() - 1, data.length());
            	}
                break;
            case 2:
            	//相机拍照后处理;
            	data.append(mCameraPath);
            	break;
            case 3:
            	//系统裁切
            	data.append(cropUri.getPath());
            	break;
            case 4:
            	//客制化裁切
            	data.append(cropUri.getPath());
            	break;
        }
        intent.putExtra(PHOTO_STRING_RESULT_INTENT, data.toString());
        setResult(1002, intent);
        finishDelayed(500);
    }

    /**
	 * 进行裁切操作的入口数据
	 */
	public void gotoCropImg(boolean isCamera){
		//是否有客制化裁切页面
		if(!isCropCustom){
			// Without the custom screen, every crop goes through the system crop intent.
			toSysCrop();
			return;
		}
		//特定型号手机拍照后转到系统裁剪
		if(isCamera&&(Build.MODEL.equals("SCH-I545")||Build.MODEL.equals("SCH-I959"))){
			// For a freshly shot photo on the two listed device models, the system crop runs first
			// even when the custom screen is enabled. onActivityResult then forwards the result to
			// the custom screen.
			toSysCrop();
			return;
		}
		//调用客制化裁切页面
		toCusCrop(isCamera);
	}
	/**
	 * 跳转到系统裁切页面
	 */
	private void toSysCrop() {
		Intent intent = new Intent("com.android.camera.action.CROP");
		// The crop input comes from mCameraPath, so that field must be set before this call.
		intent.setDataAndType(Uri.fromFile(FileUtil.getFile(mCameraPath)), "image/**");
		//如果是非头像，则进入长宽比3:2的裁切页面
		if(cropScale == 1){
			// cropScale 1 requests a 3:2 frame with 640x280 output. Any other value gives a 1:1
			// frame at 320x320.
			intent.putExtra("outputX", 640);
		    intent.putExtra("outputY", 280);
		    intent.putExtra("aspectX", 3);
		    intent.putExtra("aspectY", 2);
		}else{
			intent.putExtra("outputX", 320);
		    intent.putExtra("outputY", 320);
		    intent.putExtra("aspectX", 1);
		    intent.putExtra("aspectY", 1);
		}

	    intent.putExtra("scale", true);
	    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	    // With return-data false, the crop writes to EXTRA_OUTPUT instead of returning a bitmap.
	    // The output file is named by the current time under the head cache folder, and cropUri is
	    // kept so onActivityResult can check that the file exists.
	    intent.putExtra("return-data", false);
	    //获取文件
	    cropUri=Uri.fromFile(FileUtil.getFile(Config.RUN_IMAGECACHE_PATH + "/dcim/head/",System.currentTimeMillis()+".jpg"));
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
	    
		startActivityForResult(intent, RESULT_REQUESTCODE_PHOTO_CROP);
	}
	/**
	 * 调转自定义裁切页面
	 */
	private void toCusCrop(boolean isCamera) {
		Bundle bundle =new Bundle();
		// The custom screen receives the source path and whether it came from the camera.
		bundle.putString("img_uri", mCameraPath);
		bundle.putBoolean("isCamera", isCamera);
		startActivityForResult(this, ShareCropImageActivity.class, RESULT_REQUESTCODE_CROP_CUSTOM, bundle);
		
	}


    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
    		case RESULT_REQUESTCODE_CAMERA:
    			//拍照后，查询是否需要裁切
    			if(isCrop){
    				// resultCode is not checked here, so the existence of the file decides whether
    				// a photo was actually taken.
    				gotoCropImg(true);
    			}else{
    				if(null!=mCameraPath&&FileUtil.isExsit(mCameraPath)){
        				setResultWithFlag(2);
    				}
    			}
    			break;


    		case RESULT_REQUESTCODE_CAMERA_CROP:
    			gotoCropImg(true);
    			break;
    		case RESULT_REQUESTCODE_PHOTO_CROP:
    			// This step continues only if the crop output file exists. A cancelled crop writes
    			// no file, so the activity stays open.
    			if(null!=cropUri&&FileUtil.isExistFile(cropUri.getPath())){
    				if(isCropCustom&&(Build.MODEL.equals("SCH-I545")||Build.MODEL.equals("SCH-I959"))){
    					// Second stage for the listed models. toCusCrop reads mCameraPath, so the
    					// custom screen receives the original shot, not the system crop output.
    					toCusCrop(true);
    				}else{
    					// Passing 3 selects the cropUri branch of setResultWithFlag.
    					setResultWithFlag(RESULT_REQUESTCODE_CROP_CUSTOM);
    				}
    			}
    			break;
    		case RESULT_REQUESTCODE_CROP_CUSTOM:
    			if(data!=null){
            		// The custom screen can request a retake by setting result_camera. Otherwise
            		// its cropImagePath extra is returned with code 1002, and the activity closes
            		// at once, without the delay used in setResultWithFlag.
            		if(data.getBooleanExtra("result_camera", false)){
            			//跳转至相机
            			toCamera();
            			break;
            		}else{
            			//关闭图片选择页
            			//包装 本层的结果
            			Intent intent = new Intent();
            	        intent.putExtra(PHOTO_STRING_RESULT_INTENT, data.getStringExtra("cropImagePath"));
            	        setResult(1002, intent);
            	        finish();
            		}
                }
    			break;
    	}
	}

	private void toCamera() {
		// Each shot gets a new time-stamped path under the dcim cache folder. mCameraPath is set
		// before the null check, so later steps see it even if storage turns out to be unusable.
		mCameraPath =Config.RUN_IMAGECACHE_PATH + "/dcim/" + System.currentTimeMillis() + ".jpg";
        File file = FileUtil.getFile(mCameraPath);
		if(file == null){
    		showToast("当前sd卡不可用...");
    	}else{
    		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    		// The camera app writes the full image to this file rather than returning a thumbnail.
    		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(intent, RESULT_REQUESTCODE_CAMERA);
    	}
	}
    
    


}
