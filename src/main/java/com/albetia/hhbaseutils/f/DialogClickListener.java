/*
 * Click callback that gets both the Dialog and the clicked View.
 */
package com.albetia.hhbaseutils.f;

import android.app.Dialog;
import android.view.View;

public interface DialogClickListener {

    public void onClick(Dialog dialog, View bt);
}
