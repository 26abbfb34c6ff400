/*
 * Saves a subclass as JSON in preferences and reads it back, keyed by "PREFS_" plus the class's
 * fully qualified name, so load must be given the same Class that was saved.
 */
package pl.ixtevel.ppruszkow.main.model;

import android.content.Context;

import java.lang.reflect.Type;

import pl.ixtevel.ppruszkow.main.converter.JacksonConverterFactory;
import pl.ixtevel.ppruszkow.main.util.PrefsManager;

abstract class Prefs {

    public void save(Context context){
        String json = JacksonConverterFactory.create().fromObjectToJson(this.getClass(),this);
        PrefsManager.saveToPrefs(context,getPrefsName(),json);
    }

    private String getPrefsName(){
        return "PREFS_"+this.getClass().getName();
    }

    private static String getPrefsName(Type type){
        // The cast means objectType must be a Class; a parameterized type throws
        // ClassCastException.
        return "PREFS_"+((Class<?>) type).getName();
    }

    public static <T> T load(Context context, Type objectType){
        String json = PrefsManager.getFromPrefs(context,getPrefsName(objectType),"");
        return JacksonConverterFactory.create().fromJsonToObject(objectType,json);
    }
}
