/*
 * Full-size crop screen: a cropper view on top and an inflated control bar below, whose buttons
 * all route through onClick. Ratio buttons fix the crop aspect ratio, the original button clears
 * it through reset, rotate turns the image, and close or finish send code 158 or 159 to the result
 * listener, the latter with the cropped bitmap, before resetting and hiding the screen. reset
 * reloads whatever mBitmap holds, so it relies on setBitmap having been called first.
 */
package app.beauty.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.uc.aloha.R;

import app.event.EventKeys;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.tracking.VideoReport;

public class CropImageView extends LinearLayout implements View.OnClickListener {
    /**
     * Default cropper options; only rotationDegrees is read, as the step for each rotate click.
     */
    public com.theartofdev.edmodo.cropper.CropImageOptions cropModel;
    public com.theartofdev.edmodo.cropper.CropImageView cropView;
    public ItemEquivalence resultListener;
    /**
     * Last bitmap accepted by setBitmap, reloaded into the crop view by reset.
     */
    public Bitmap mBitmap;


    public View mCloseButton;
    public View finishButton;
    public View rotateButton;

    public View originalRadio;
    public View radio11;
    public View radio34;
    public View radio43;
    public View radio45;
    public View radio54;
    public View radio916;
    public View radio169;
    
    /**
     * All views are built here, so the crop view and buttons exist before any other method runs;
     * the listener receives codes 158 and 159.
     */
    public CropImageView(Context context, ItemEquivalence listener) {
        super(context);
        resultListener = listener;
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getContext().getResources().getColor(R.color.default_black));
        init();
    }

    public final void initCropView() {
        cropModel = new com.theartofdev.edmodo.cropper.CropImageOptions();

        cropView = new com.theartofdev.edmodo.cropper.CropImageView(getContext());
        cropView.setGuidelines(com.theartofdev.edmodo.cropper.CropImageView.Guidelines.ON);

        // With weight 1 the crop view fills the space the control bar, added later with
        // WRAP_CONTENT height, leaves below it.
        LayoutParams cropLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        cropLp.weight = 1;
        addView(cropView, cropLp);
    }

    public final void rotateImage() {
        // Each click turns the image further by the options' default rotationDegrees.
        cropView.rotateImage(cropModel.rotationDegrees);
    }

    public final void cancel() {
        // The listener is told before reset and hiding, and code 158 carries no data.
        resultListener.isEquivalent(158, null, null);
        // reset mode status
        reset();
        setVisibility(View.INVISIBLE);
    }

    public final void finishCrop() {
        EventBundle eventBundle = EventBundle.obtain();
        // getCroppedImage reads the current crop rectangle, so it must run before reset clears
        // that rectangle.
        eventBundle.put(EventKeys.KEY_DATA, cropView.getCroppedImage());
        resultListener.isEquivalent(159, eventBundle, null);
        // reset mode status
        reset();
        setVisibility(View.INVISIBLE);
    }

    public final void setAspectRatio(int widthRatio, int heightRatio) {
        cropView.setAspectRatio(widthRatio, heightRatio);
    }

    public final void init() {
        initCropView();
        initViews();
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity against the views found in initViews; every choice other
        // than close and finish is reported with its own string id before it acts.
        if (v == mCloseButton) {
            cancel();
        } else if (v == finishButton) {
            finishCrop();
        } else if (v == rotateButton) {
            VideoReport.reportCropClick("1");
            rotateImage();
        } else if (v == originalRadio) {
            VideoReport.reportCropClick("2");
            // The original choice reuses reset, which clears the fixed ratio and the crop
            // rectangle and reloads mBitmap.
            reset();
        } else if (v == radio11) {
            VideoReport.reportCropClick("3");
            setAspectRatio(1, 1);
        } else if (v == radio34) {
            VideoReport.reportCropClick("4");
            setAspectRatio(3, 4);
        } else if (v == radio43) {
            VideoReport.reportCropClick("5");
            setAspectRatio(4, 3);
        } else if (v == radio45) {
            VideoReport.reportCropClick("6");
            setAspectRatio(4, 5);
        } else if (v == radio54) {
            VideoReport.reportCropClick("7");
            setAspectRatio(5, 4);
        } else if (v == radio916) {
            VideoReport.reportCropClick("8");
            setAspectRatio(9, 16);
        } else if (v == radio169) {
            VideoReport.reportCropClick("9");
            setAspectRatio(16, 9);
        }

    }

    public void setBitmap(Bitmap bitmap) {
        // A recycled bitmap is rejected the same way as a null one, with the same message.
        if (bitmap == null || bitmap.isRecycled()) {
            throw new IllegalArgumentException("bitmap can't be null");
        }
        mBitmap = bitmap;
        cropView.setImageBitmap(bitmap);
    }

    public final void reset() {
        //reset crop view status
        cropView.clearAspectRatio();
        cropView.resetCropRect();
        cropView.setImageBitmap(mBitmap);
    }

    public final void initViews() {
        // Inflated with attachToRoot false so it can be added below the crop view with its own
        // WRAP_CONTENT params; the lookups below expect every one of these ids in that layout.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.crop_image_activity, this, false);
        LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        mCloseButton = rootView.findViewById(R.id.close);
        finishButton = rootView.findViewById(R.id.finish);
        rotateButton = rootView.findViewById(R.id.rotate);
        originalRadio = rootView.findViewById(R.id.radio_original);
        radio11 = rootView.findViewById(R.id.radio_1_1);
        radio34 = rootView.findViewById(R.id.radio_3_4);
        radio43 = rootView.findViewById(R.id.radio_4_3);
        radio45 = rootView.findViewById(R.id.radio_4_5);
        radio54 = rootView.findViewById(R.id.radio_5_4);
        radio916 = rootView.findViewById(R.id.radio_9_16);
        radio169 = rootView.findViewById(R.id.radio_16_9);

        // Every control shares this view's onClick.
        mCloseButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        originalRadio.setOnClickListener(this);
        radio11.setOnClickListener(this);
        radio34.setOnClickListener(this);
        radio43.setOnClickListener(this);
        radio45.setOnClickListener(this);
        radio54.setOnClickListener(this);
        radio916.setOnClickListener(this);
        radio169.setOnClickListener(this);

        addView(rootView, rootParams);
    }
}
