/*
 * Holds the frame rate of 30 handed to the encoder when a track's rate is not positive.
 */
package app.transcode;

public class Defaults {

      public static int defaultFrameRate = 30;


}
