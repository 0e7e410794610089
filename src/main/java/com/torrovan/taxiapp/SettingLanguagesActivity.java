/*
 * Lists two languages and, on a tap, switches the locale of the application's resources and closes
 * the screen. The click listener maps the tapped position to a language code and passes it to
 * updateLanguage. updateLanguage is static and reaches the resources through the static activity
 * field that onCreate sets.
 */
package com.torrovan.taxiapp;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torrovan.taxiapp.adapter.LanguageListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingLanguagesActivity extends Activity {
    private ListView listView_languages;
    private Context contxt = this;
    private List<String> list_language;
    /**
     * Both statics are overwritten by each new instance in onCreate, so they always refer to the
     * most recently created one.
     */
    private static LanguageListAdapter  adapter;
    private static Activity activity;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_languages);

        activity = this;

        listView_languages = (ListView) findViewById(R.id.listview_setting_languages);
        list_language = new ArrayList<String>();
        // The order of these entries fixes the mapping in the click listener: position 0 is
        // English and position 1 is Thai.
        list_language.add("English");
        list_language.add("Thai");

        adapter = new LanguageListAdapter(this , list_language);
        listView_languages.setAdapter(adapter);

        listView_languages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Any position other than 0 falls to "th", which matches the two-item list built
                // above.
                if(position==0){
                    //ENGLISH
                    updateLanguage("en");

                }else{
                    //THAI
                    updateLanguage("th");
                }

                // The screen closes right after the locale change, whichever item was tapped.
                finish();

            }
        });
    }

    /**
     * Requires activity to have been set by onCreate, or this throws. It works on a copy of the
     * current configuration with only the locale changed, applied to the application's resources.
     */
    public static void updateLanguage(String lang) {
        // The locale is built from the language code alone, with no country.
        Locale locale = new Locale(lang);
        Resources standardResources = activity.getResources();
        DisplayMetrics metrics = standardResources.getDisplayMetrics();
        Configuration config = new Configuration(standardResources.getConfiguration());
        config.locale = locale;
        // The new configuration is applied to the application context's resources rather than only
        // to this activity's own.
        activity.getApplicationContext().getResources().updateConfiguration(config, metrics);
    }

}
