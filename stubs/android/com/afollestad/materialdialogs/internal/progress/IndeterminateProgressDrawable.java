// Stand-in for material-dialogs' internal IndeterminateProgressDrawable, which the served material-dialogs 0.8.5.9
// does not have: it is materialprogressbar's IndeterminateProgressDrawable (served) under this name.
package com.afollestad.materialdialogs.internal.progress;

import android.content.Context;

public class IndeterminateProgressDrawable extends me.zhanghai.android.materialprogressbar.IndeterminateProgressDrawable {

    public IndeterminateProgressDrawable(Context context) {
        super(context);
    }
}
