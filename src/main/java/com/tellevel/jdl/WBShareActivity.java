/*
 * Share callback screen whose behaviour comes entirely from its parent class.
 */
package com.tellevel.jdl;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity{
}
