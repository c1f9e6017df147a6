/*
 * Application subclass that exposes a static instance as a global Context through getContext.
 */
package com.norlatra.Activities.login;

import android.content.Context;

public class AppContextHolder extends android.app.Application {
    public static AppContextHolder instance;

    public static Context getContext(){
        return instance;
    }
}
