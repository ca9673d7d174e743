// Stand-in for Tencent YSDK (sign-in service): what the forum asks for a screenshot to share.
package com.tencent.ysdk.module.share.impl;

import android.graphics.Bitmap;

public interface IScreenImageCapturer {
    Bitmap caputureImage();
}
