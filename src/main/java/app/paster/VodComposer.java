/*
 * Drives one compose run and the later uploads of its results. compose reads a project description
 * from a config file, turns its settings into encoder parameters, builds a ComposeSession whose
 * paster renderer is sized to the scaled output, and starts it with a relay to the caller's
 * callback. An image upload creates the upload client and a video upload reuses it, so the image
 * upload has to come first. The state field tells the upload adapter which auth and address to
 * attach when a file starts, and keeps it from forwarding events outside an upload; release stops
 * whatever is running and returns to idle.
 */
package app.paster;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.aliyun.jasonparse.JSONSupportImpl;
import com.aliyun.log.core.AliyunLogger;
import com.aliyun.qupai.editor.AliyunIComposeCallBack;
import com.aliyun.qupai.editor.AliyunIVodCompose;
import com.aliyun.qupai.editor.AliyunPasterRender;
import com.aliyun.qupai.editor.OnPasterResumeAndSave;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.svideo.sdk.internal.common.project.Project;
import com.aliyun.svideo.sdk.internal.common.project.ProjectUtil;

import sdk.media.common.ProcessMode;
import sdk.media.logging.core.LoggerManager;

import java.io.File;

/**
 * Implementation detail of whole compose process
 */
public class VodComposer implements AliyunIVodCompose {

    public Context context;

    public ComposeSession composeSession;

    public AliyunPasterRender pasterRender;

    public int mWidth;

    public int mHeight;

    public VODUploadClient uploader;

	public String imageUploadAuth;

	public String imageUploadAddress;

	public String videoUploadAuth;

	public String videoUploadAddress;

    public String mOutputPath;

    public AliyunIComposeCallBack mCallback;

    /**
     * Set to an uploading state by the two upload methods and back to idle by release; the upload
     * adapter forwards events only while it holds one of the two uploading states.
     */
    public AliyunIVodCompose.a_2 mState;

    /**
     * Upload chunk size in bytes: 1024 * 1024 = 1,048,576, handed to each new client in
     * uploadImageWithVod.
     */
    public long partSize = 1024 * 1024L;

    public final synchronized void setState(AliyunIVodCompose.a_2 state) {
        this.mState = state;
    }

    @Override
    public synchronized AliyunIVodCompose.a_2 getState() {
        return mState;
    }

    /**
     * These static accessors let ComposeCallbackRelay read and clear the caller's callback;
     * setCallback returns the value it stored.
     */
    public static AliyunIComposeCallBack getCallback(VodComposer composer) {
        return composer.mCallback;
    }

    public static AliyunIComposeCallBack setCallback(VodComposer composer, AliyunIComposeCallBack callback) {
        composer.mCallback = callback;
        return callback;
    }

    /**
     * Both handlers are built once per composer and keep a reference to it, so they see the
     * callback and state it holds when an event arrives.
     */
    public final OnPasterResumeAndSave pasterResumeCallback = new PasterResumeHandler(this);

    public final AliyunIComposeCallBack composeCallback = new ComposeCallbackRelay(this);

	@Override
	public int init(Context context) {
		this.context = context;
		return 0;
	}

	@Override
	public int compose(String configFile, String outputPath, AliyunIComposeCallBack callback) {
		// TextUtils.isEmpty treats null as empty, so a null or empty path returns -700018 before
		// any logger or file work.
		if (TextUtils.isEmpty(configFile) || TextUtils.isEmpty(outputPath)) {
			return -700018;
		}
		// init must have run first, since the application context comes from the stored context.
		LoggerManager.createLogger(context.getApplicationContext(), ComposeImpl.class.getName());
		File file = new File(configFile);
		Project project = ProjectUtil.readProject(file, new JSONSupportImpl());
		if (project == null) {
			return -700018;
		}
		final AliyunVideoParam param = new AliyunVideoParam();
		param.setScaleMode(VideoDisplayMode.valueOf(project.getDisplayMode()));
		// Quality is stored as an ordinal, so a value outside the enum's range throws
		// ArrayIndexOutOfBoundsException here.
		param.setVideoQuality(VideoQuality.values()[project.getVideoQuality()]);
		param.setBitrate(project.getBps());
		param.setFrameRate(project.getFps());
		param.setGop(project.getGop());
		param.setCrf(project.getCrf());
		param.setVideoCodec(VideoCodecs.getInstanceByValue(project.getVideoCodec()));
		param.setScaleRate(project.getScaleRate());
		mOutputPath = outputPath;
		mCallback = callback;
		AliyunLogger logger = LoggerManager.getLogger(ComposeImpl.class.getName());
		if (logger != null) {
			logger.setRequestID(project.getRequestID());
			Log.e("AliYunLog", "Compose requestID: " + logger.getRequestID());
		}
        Uri resultUri = Uri.fromFile(file);
		composeSession = new ComposeSession(resultUri, null);
		// Display size is the project output size times its scale rate, truncated toward zero: 720
		// x 1280 at 0.5 gives 360 x 640, and a width of 1081 at 0.75 gives 810.75, stored as 810.
		mWidth = (int) (project.getOutputWidth() * project.getScaleRate());
		mHeight = (int) (project.getOutputHeight() * project.getScaleRate());
		pasterRender = composeSession.getPasterRender();
        pasterRender.setOnPasterResumeAndSave(pasterResumeCallback);
        pasterRender.setDisplaySize(mWidth, mHeight);
		composeSession.setMode(ProcessMode.PROCESS_MODE_COMPOSE);
		composeSession.setVideoParam(param);
		composeSession.setOutputPath(mOutputPath);
		// A non-zero init result returns -700019; otherwise compose's own result is returned, and
		// its events reach the caller only through composeCallback.
		if (composeSession.init(null, context) != 0) {
			return -700019;
		}
		return composeSession.compose(param, mOutputPath, composeCallback);
	}

	@Override
	public int cancelCompose() {
		// Cancel, pause and resume need a session from an earlier compose call; without one they
		// log and return -500012.
		if (composeSession == null) {
			Log.e("AliYunLog", "Not initialize AliyunVodCompose");
			return -500012;
		}
		return composeSession.cancelCompose();
	}

	@Override
	public int pauseCompose() {
		if (composeSession == null) {
			Log.e("AliYunLog", "Not initialize AliyunVodCompose");
			return -500012;
		}
		return composeSession.pause();
	}

	@Override
	public int resumeCompose() {
		if (composeSession == null) {
			Log.e("AliYunLog", "Not initialize AliyunVodCompose");
			return -500012;
		}
		return composeSession.resume();
	}


	@Override
	public int uploadImageWithVod(String imagePath, String address, String uploadAuth, final AliyunIVodUploadCallBack callBack) {
		if (!new File(imagePath).exists()) {
			Log.e("AliYunLog", "ImagePath can not null!");
			return -700026;
		}
		// The state is set before the client starts so the adapter forwards this upload's events
		// and picks the image auth and address.
		setState(AliyunIVodCompose.a_2.STATE_IMAGE_UPLOADING);
		// A new client is made for each image upload, replacing any earlier one; the video upload
		// and the pause, resume and cancel calls use whichever client this made last.
		uploader = new VODUploadClientImpl(context);
		uploader.init(new UploadCallbackAdapter(callBack));
		uploader.setPartSize(partSize);
		uploader.setRecordUploadProgressEnabled(false);
		// Auth and address are kept here rather than passed to addFile; onUploadStarted attaches
		// them once the client reports that the file has started.
		this.imageUploadAddress = address;
		this.imageUploadAuth = uploadAuth;
		uploader.addFile(imagePath, null);
		uploader.start();
		return 0;
	}


	@Override
	public int refreshWithUploadAuth(String uploadAuth) {
		if (TextUtils.isEmpty(uploadAuth)) {
			Log.e("AliYunLog", "ImagePath can not null!");
			return -700027;
		}
		// Resumes the current client with the new auth, so a client from an earlier image upload
		// must exist.
		uploader.resumeWithAuth(uploadAuth);
		return 0;
	}

	@Override
	public int uploadVideoWithVod(String videoPath, String address, String uploadAuth, final AliyunIVodUploadCallBack callBack) {
		if (!new File(videoPath).exists()) {
			Log.e("AliYunLog", "ImagePath can not null!");
			return -700026;
		}
		// Without an earlier image upload there is no client, so this returns -500012 after the
		// file check.
		if (uploader == null) {
			Log.e("AliYunLog", "Not initialize AliyunVodCompose");
			return -500012;
		}
		setState(AliyunIVodCompose.a_2.STATE_VIDEO_UPLOADING);
		this.videoUploadAddress = address;
		this.videoUploadAuth = uploadAuth;
		uploader.addFile(videoPath, null);
		uploader.start();
		return 0;

	}

	@Override
	public int pauseUpload() {
		if (uploader == null) {
			Log.e("AliYunLog", "Not initialize AliyunVodCompose");
			return -500012;
		}
        uploader.pause();
		return 0;
	}

	@Override
	public int resumeUpload() {
		if (uploader == null) {
			Log.e("AliYunLog", "Not initialize AliyunVodCompose");
			return -500012;
		}
        uploader.resume();
		return 0;
	}


	@Override
	public int cancelUpload() {
		if (uploader == null) {
			Log.e("AliYunLog", "Not initialize AliyunVodCompose");
			return -500012;
		}
        uploader.stop();
		return 0;
	}

	@Override
	public void release() {
		Log.w("AliYunLog", "Something is been done,release will stop doing this");
		// A running upload is stopped first; any compose session is then cancelled, destroyed and
		// dropped, so a later compose builds a new one.
		if (mState == a_2.STATE_IMAGE_UPLOADING || mState == a_2.STATE_VIDEO_UPLOADING) {
			cancelUpload();
		}
		if (composeSession != null) {
			cancelCompose();
			composeSession.onDestroy();
			composeSession = null;
		}
		if (mCallback != null) {
			mCallback = null;
		}
		// Destroys the logger that compose created under the same name, then goes idle so the
		// upload adapter ignores any late events.
		LoggerManager.destroyLogger(ComposeImpl.class.getName());
		setState(a_2.STATE_IDLE);
	}

    /**
     * Adapts the upload client's callbacks to the caller's upload callback, passing success,
     * failure, progress and token expiry on only during an upload; retry events are not forwarded.
     */
    final class UploadCallbackAdapter extends VODUploadCallback {
        public AliyunIVodUploadCallBack userCallback;

        public UploadCallbackAdapter(AliyunIVodUploadCallBack userCallback) {
            this.userCallback = userCallback;
        }

        @Override
        public void onUploadSucceed(UploadFileInfo info) {
            super.onUploadSucceed(info);
            Log.d("AliYunLog", "Status" + getState() + "call Upload.");
            if (getState() != AliyunIVodCompose.a_2.STATE_VIDEO_UPLOADING
                    && getState() != AliyunIVodCompose.a_2.STATE_IMAGE_UPLOADING) {
                return;
            }
            if (userCallback != null) {
                userCallback.onUploadSucceed();
            }
        }

        @Override
        public void onUploadFailed(UploadFileInfo info, String code, String message) {
            super.onUploadFailed(info, code, message);
            Log.d("AliYunLog", "Status" + getState() + "call Upload.");
            if (getState() != AliyunIVodCompose.a_2.STATE_VIDEO_UPLOADING
                    && getState() != AliyunIVodCompose.a_2.STATE_IMAGE_UPLOADING) {
                return;
            }
            if (userCallback != null) {
                userCallback.onUploadFailed(code, message);
            }
        }

        @Override
        public void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize) {
            super.onUploadProgress(info, uploadedSize, totalSize);
            Log.d("AliYunLog", "Status" + getState() + "call Upload.");
            if (getState() != AliyunIVodCompose.a_2.STATE_VIDEO_UPLOADING
                    && getState() != AliyunIVodCompose.a_2.STATE_IMAGE_UPLOADING) {
                return;
            }
            if (userCallback != null) {
                userCallback.onUploadProgress(uploadedSize, totalSize);
            }
        }

        @Override
        public void onUploadTokenExpired() {
            super.onUploadTokenExpired();
            Log.d("AliYunLog", "Status" + getState() + "call Upload.");
            if (getState() != AliyunIVodCompose.a_2.STATE_VIDEO_UPLOADING
                    && getState() != AliyunIVodCompose.a_2.STATE_IMAGE_UPLOADING) {
                return;
            }
            if (userCallback != null) {
                userCallback.onUploadTokenExpired();
            }
        }

        @Override
        public void onUploadRetry(String code, String message) {
            super.onUploadRetry(code, message);
        }

        @Override
        public void onUploadRetryResume() {
            super.onUploadRetryResume();
        }

        @Override
        public void onUploadStarted(UploadFileInfo info) {
            super.onUploadStarted(info);
            Log.d("AliYunLog", "Status" + getState() + "call Upload.");
            if (getState() != AliyunIVodCompose.a_2.STATE_VIDEO_UPLOADING
                    && getState() != AliyunIVodCompose.a_2.STATE_IMAGE_UPLOADING) {
                return;
            }
            // The auth and address are chosen by the current state, the image pair during an image
            // upload and the video pair during a video upload.
            if (getState() == AliyunIVodCompose.a_2.STATE_IMAGE_UPLOADING) {
                uploader.setUploadAuthAndAddress(info, imageUploadAuth, imageUploadAddress);
            } else if (getState() == AliyunIVodCompose.a_2.STATE_VIDEO_UPLOADING) {
                uploader.setUploadAuthAndAddress(info, videoUploadAuth, videoUploadAddress);
            } else {
                throw new RuntimeException("upload status error!");
            }

        }
    }
}
