/*
 * Keeps the builder passed to init and then calls onConfigured, where subclasses read their
 * settings from it.
 */
package app.transcode;

import com.renvino.media.api.LLVOTranscoder;

public abstract class BaseTranscoder extends LLVOTranscoder {

     public Builder builder;

     @Override
    public void init(Builder builder) {
        this.builder = builder;
        onConfigured();
    }

   public abstract void onConfigured();

}
