/*
 * Shows the rear video layout on a given secondary Display as a Presentation.
 */
package com.android.sdvdplayer;

import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;

public class RearPresentation extends Presentation {
    public RearPresentation(Context outerContext, Display display) {
        super(outerContext, display);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState){
        // The view is set before the superclass onCreate runs.
        setContentView(R.layout.activity_rear_video);
        super.onCreate(savedInstanceState);
    }
}
