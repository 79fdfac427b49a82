// Stand-in for the Banner library's (com.youth.banner, not served on Maven Central) page click
// listener.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
