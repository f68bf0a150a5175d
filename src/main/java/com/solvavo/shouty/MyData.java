/*
 * Holds the app's settings and its list of shouts, loading them from shared preferences on
 * construction and writing them back through save. Colours and the settings screen's values live
 * in the default preferences, while shouts are kept as one JSON string in a separate "MyData"
 * preferences file through Gson. The context is static and set by the constructor, so the static
 * save and load helpers work only after an instance has been built.
 */
package com.solvavo.shouty;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;

public class MyData
{
    public SharedPreferences sharedPrefs;
    public ArrayList<Shout> shouts;
    public boolean bDontSleep;
    public int maxFontSize;
    public boolean bShowAds;
    public int colorText;
    public int colorBackground;
    private static Context context;

    /**
     * The defaults set here are overwritten by load, whose own defaults apply when a key is
     * missing, e.g. the text colour ends as yellow, not black.
     */
    public MyData(Context c)
    {
        shouts = new ArrayList<>();
        bDontSleep = true;
        maxFontSize = 100;
        bShowAds = true;
        colorText = Color.BLACK;
        colorBackground = Color.BLUE;

        context = c;

        this.load();
    }

    public void load()
    {
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        loadShouts();
        loadCustomSettings();
        loadSettingsActivityPreferences();
    }

    private float getSharedPreferenceFloat(String key, float defaultValue)
    {
        return Float.parseFloat(sharedPrefs.getString(key, String.valueOf(defaultValue)));
    }

    private int getSharedPreferenceInt(String key, int defaultValue)
    {
        // Settings values are stored as strings and parsed, so a non-numeric entry throws
        // NumberFormatException.
        return Integer.parseInt(sharedPrefs.getString(key, String.valueOf(defaultValue)));
    }

    private boolean getSharedPreferenceBoolean(String key, boolean defaultValue)
    {
        return sharedPrefs.getBoolean(key, defaultValue);
    }

    public void loadCustomSettings()
    {
        colorText = sharedPrefs.getInt("colorText", Color.YELLOW);
        colorBackground = sharedPrefs.getInt("colorBackground", ContextCompat.getColor(context, R.color.colorLogo));
    }

    public void saveCustomSettings()
    {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt("colorText", colorText);
        editor.putInt("colorBackground", colorBackground);
        // commit writes synchronously, unlike the apply used when saving shouts.
        editor.commit();
    }

    public void save()
    {
        saveCustomSettings();
        saveShouts();
    }

    public void loadShouts()
    {
        // Clearing first keeps repeated loads from duplicating shouts.
        shouts.clear();

        ArrayList<Object> objects = getSavedObjectFromPreference("MyData", "shouts", ArrayList.class);

        if (objects != null)
        {
            for (int i = 0; i < objects.size(); i++)
            {
                Object object = objects.get(i);
                // Parsing into a raw ArrayList yields Gson's generic map objects, so each element
                // is turned back into JSON and parsed again as a Shout.
                String oAsString = new Gson().toJson(object);
                Shout shout = new Gson().fromJson(oAsString, Shout.class);
                shouts.add(shout);
            }

            Log.d(Utils.LOG_TAG, "Loaded " + shouts.size() + " shouts");
        }
    }

    public void saveShouts()
    {
        saveObjectToSharedPreference("MyData", "shouts", this.shouts);
    }

    public void loadSettingsActivityPreferences()
    {
        try
        {
            // If maxFontSize fails to parse, bDontSleep is already updated and maxFontSize keeps
            // its earlier value.
            bDontSleep = getSharedPreferenceBoolean("bDontSleep", true);
            maxFontSize = getSharedPreferenceInt("maxFontSize", 300);
        }
        catch (Exception e)
        {
            Utils.logException(e);
        }
    }

    public static void saveObjectToSharedPreference(String preferenceFileName, String serializedObjectKey, Object object)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        String serializedObject = new Gson().toJson(object);
        sharedPreferencesEditor.putString(serializedObjectKey, serializedObject);
        sharedPreferencesEditor.apply();
    }

    public static <GenericClass> GenericClass getSavedObjectFromPreference(String preferenceFileName, String preferenceKey, Class<GenericClass> classType)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);

        // Returns null when nothing has been saved under the key, which loadShouts treats as
        // having no shouts.
        if (sharedPreferences.contains(preferenceKey))
        {
            String objectString = sharedPreferences.getString(preferenceKey, "");
            return new Gson().fromJson(objectString, classType);
        }

        return null;
    }
}
