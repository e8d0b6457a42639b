// Stand-in for TalkingData's analytics SDK: its service cannot be reached from here.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {
    public static boolean LOG_ON;

    public static void init(Context context) {
    }
}
