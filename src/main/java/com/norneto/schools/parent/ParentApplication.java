/*
 * Sets up process-wide state when the app starts, in a fixed order. The exception handler is
 * registered first, and the AppType it returns initialises AppContext. The startup log line reads
 * that AppContext, so it must come after init. The image loader is set up last. MultiDex is
 * installed as the base context is attached, which is before onCreate runs.
 */
package com.norneto.schools.parent;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.norneto.schools.framework.modal.AppType;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.logging.LogExceptionHandler;
import com.norneto.schools.parent.logging.Logger;
import com.norneto.schools.parent.utils.ImageUtil;

/**
 * Parent application
 */

public class ParentApplication extends Application {

    @Override
    public void onCreate(){
        super.onCreate();

        // Registers an error / exception handler against the context
        AppType appType = LogExceptionHandler.register(getApplicationContext());

        // Initializes the application cache
        AppContext.init(getApplicationContext(), appType);

        Logger.info("norneto.p.UCE", "In ParentApplication - Application context initialized (" + AppContext.getAppType() +") !!");

        // Initializes image loader
        ImageUtil.initImageLoader(getApplicationContext());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
