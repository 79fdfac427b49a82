/*
 * Turns two-finger movement into rotation steps. Each move measures the angle of the line through
 * the first two pointers and reports its change to the listener, together with the pointers'
 * midpoint.
 */
package app.gallery.preview;

import android.view.MotionEvent;

public class RotateGestureDetector {

    public float previousAngle;
    public float currentAngle;

    public float x2 ;
    public float y2 ;
    public float x1 ;
    public float y1 ;

    public OnRotateListener mListener;

    public RotateGestureDetector( OnRotateListener listener) {
       mListener=listener;
    }

    /**
     * Returns the slope of that line; its atan in degrees lies between -90 and 90, and equal x
     * values give an infinite slope, read as 90.
     */
    public final float calculate(MotionEvent event){
        //第一个手指屏幕坐标
        x1 = event.getX(0);
        y1 = event.getY(0);

        //第二个手指屏幕坐标
        x2 = event.getX(1);
        y2 = event.getY(1);

        return (y2 - y1) / (x2 - x1);
    }
    public void onTouchEvent(MotionEvent event){
        int action = event.getActionMasked();
        double deltaAngle = 0;
       switch (action){
           case MotionEvent.ACTION_POINTER_DOWN:
           case MotionEvent.ACTION_POINTER_UP:
           // 當觸點不是兩個，則不處理
                if (event.getPointerCount()!=2){
                    break;
                }

               previousAngle = calculate(event);
               break;
           case MotionEvent.ACTION_MOVE:
               // 當觸點小於兩個，則不處理
               if (event.getPointerCount()<=1){
                   break;
               }
               currentAngle = calculate(event);
               deltaAngle = Math.toDegrees(Math.atan(currentAngle )) - Math.toDegrees(Math.atan(previousAngle));
               // Steps above 120 degrees are dropped, such as the line turning from 85 to -85
               // degrees, which reads as -170 though the fingers barely moved.
               if(Math.abs(deltaAngle )<=120) {
                   mListener.onRotate((float) deltaAngle,
                           (x1 + x2) / 2, (y1 + y2) / 2);
               }
               previousAngle = currentAngle;
               break;
       }
    }
}
