/*
 * Static factory that hands out a new compose engine or a new VodComposer helper on every call.
 */
package app.paster;

import com.aliyun.qupai.editor.AliyunICompose;

public class ComposeFactory {
    public static AliyunICompose createComposer()
    {
        return new ComposeImpl();

    }

    public static VodComposer createComposeHelper()
    {
        return new VodComposer();
    }
}
