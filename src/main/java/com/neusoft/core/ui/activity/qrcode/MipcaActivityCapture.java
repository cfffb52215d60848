package com.neusoft.core.ui.activity.qrcode;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.neusoft.R;
import com.neusoft.core.constant.IntentConst;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.live.room.LiveRoomActivity;
import com.neusoft.core.ui.activity.more.RunthDetailActivity;
import com.neusoft.core.ui.activity.route.RouteDetailActivity;
import com.neusoft.core.ui.activity.rungroup.detail.RunGroupDetailActivity;
import com.neusoft.core.ui.activity.rungroup.event.RunGroupEventDetailActivity;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.utils.user.UserUtil;

/**
 * 扫一扫。Reads the back camera's preview frames with ZXing until a QR code reads. A web page that
 * asked for a scan (intent_scan_qrcode) gets the text back as result_url; the sign-in address of
 * ScanSignActFragment signs the user in to that activity; a GenerateQRcodeActivity code
 * ("type-id-name") opens what it names. Other text is refused with a dialog.
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private final QRCodeReader reader = new QRCodeReader();

	private SurfaceView preview;

	private Camera camera;

	private Camera.Size size;

	private boolean hasSurface;

	/** A code is being handled: no more frames are read. */
	private boolean handling;

	/** The last code refused: its frames are not read again. */
	private String refused;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_capture);
	}

	@Override
	protected void initView() {
		initTitle("扫一扫");
		preview = (SurfaceView) findViewById(R.id.preview_view);
		preview.getHolder().addCallback(this);
	}

	@Override
	protected void initData(Bundle savedInstance) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// The camera is opened here and released in onPause, so it is held only while this
			// screen is in front.
			camera = Camera.open();
			// This turns only the on-screen preview. Frames still arrive unrotated, which QR
			// decoding does not mind.
			camera.setDisplayOrientation(90);
			size = camera.getParameters().getPreviewSize();
			// Frames arrive on the main thread, where the camera was opened, so handling and
			// refused need no locking.
			camera.setPreviewCallback(this);
			// Without a surface yet, the preview shows once surfaceCreated hands it over.
			if (hasSurface) {
				camera.setPreviewDisplay(preview.getHolder());
			}
			camera.startPreview();
		} catch (Exception e) {
			// No camera, or it is in use or not allowed.
			showToast(R.string.screens_capture_no_camera);
			finish();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is cleared first, so no frame arrives for a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The surface may come before or after onResume; both paths set the preview display.
		hasSurface = true;
		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (handling) {
			return;
		}
		String text;
		// For 640×480 that is the first 307,200 bytes; the chroma after them is ignored.
		try {
			// Preview frames are NV21: their first width * height bytes are the luminance.
			text = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(data,
					size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
		} catch (ReaderException e) {
			return;
		} finally {
			// The reader is reset after every attempt, success or not, so nothing carries into the
			// next frame.
			reader.reset();
		}
		// A refused text is skipped frame after frame until a different code is read.
		if (!text.equals(refused)) {
			handling = true;
			handle(text);
		}
	}

	private void handle(String text) {
		if (getIntent().hasExtra("intent_scan_qrcode")) {
			// Any text is returned as it is, without checks.
			setResult(RESULT_OK, new Intent().putExtra("result_url", text));
			finish();
			return;
		}
		Uri uri = Uri.parse(text);
		try {
			if ("QRsign.html".equals(uri.getLastPathSegment())) {
				// A missing or non-numeric actId throws NumberFormatException, and the code is
				// refused.
				sign(text, Long.parseLong(uri.getQueryParameter("actId")), uri.getQueryParameter("actDate"));
				return;
			}
			// Splits into at most three parts, so the name may hold dashes: "<type>-42-River-Run"
			// gives "<type>", "42" and "River-Run".
			Intent open = screenOf(text.split("-", 3));
			if (open != null) {
				startActivity(open);
				finish();
				return;
			}
		} catch (NumberFormatException e) {
			// not a code of this app
		}
		refuse(text, "无法识别该二维码");
	}

	/** The screen the app opens elsewhere for what a GenerateQRcodeActivity code names, with its extras. */
	private Intent screenOf(String[] code) {
		// Fewer than three parts means this is not a code of the app.
		if (code.length < 3) {
			return null;
		}
		long id = Long.parseLong(code[1]);
		switch (Integer.parseInt(code[0])) {
		case GenerateQRcodeActivity.FRIENDS_QRCODE:
			return new Intent(this, GzoneActivity.class).putExtra("user_id", id);
		case GenerateQRcodeActivity.ACTIVITY_QRCODE:
			return new Intent(this, RunthDetailActivity.class).putExtra(RunthDetailActivity.INTENT_RUNTH_ID, id);
		case GenerateQRcodeActivity.CLUB_QRCODE:
			return new Intent(this, RunGroupDetailActivity.class).putExtra("intent_rungroup_id", id)
					.putExtra("from_qrcode", "from_qrcode");
		case GenerateQRcodeActivity.ROUTELIB_QRCODE:
			return new Intent(this, RouteDetailActivity.class).putExtra("route_lib_id", id)
					.putExtra("from_qrcode", "from_qrcode");
		case GenerateQRcodeActivity.LIVE_QRCODE:
			// The third part is used only here, as the name of the live entity.
			return new Intent(this, LiveRoomActivity.class)
					.putExtra("live_entity", IntentConst.initLiveEntity(code[2], 0, 0, id, 0, 0));
		case GenerateQRcodeActivity.EVENTS_QRCODE:
			return new Intent(this, RunGroupEventDetailActivity.class).putExtra("intent_rungroup_event_id", id);
		default:
			return null;
		}
	}

	/** Signs the user in to the activity day of a ScanSignActFragment code (type 2 = sign in). */
	private void sign(final String text, long actId, String actDate) {
		// handling stays true while the request runs, so no other code is read meanwhile.
		new HttpRunGroupApi(this).appointAndSignActivity(UserUtil.getUserId(), 2, actId, actDate, true,
				new HttpResponeListener<CommonResp>() {
					@Override
					public void responeData(CommonResp resp) {
						if (resp != null && resp.getStatus() == 0) {
							showToast("签到成功");
							setResult(RESULT_OK);
							finish();
						} else {
							refuse(text, "签到失败");
						}
					}
				});
	}

	private void refuse(String text, String msg) {
		refused = text;
		// Scanning resumes, but the refused text itself is skipped from now on.
		handling = false;
		showCommonDialog(msg);
	}
}
