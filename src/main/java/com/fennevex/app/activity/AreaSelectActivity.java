/*
 * Builds the region list from the country.json asset for the user's language and hands the tapped
 * region back to the caller. initUI picks the asset folder from the saved language, or from the
 * system language when none is saved. It parses each JSON entry into an AreaData plus a display
 * line, filling the two lists in the same order so a row position indexes areaList directly. On a
 * tap, when the launching intent carries switchServer true, the region is first stored on the
 * application and setServerRegion is called; then code, area name and the flag are returned with
 * RESULT_OK.
 */
package com.fennevex.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.king.base.util.SharedPreferencesUtils;
import com.fennevex.app.MainApplication;
import com.fennevex.app.R;
import com.fennevex.base.base.BaseActivity;
import com.fennevex.base.bean.AreaData;
import com.fennevex.base.utils.LanguageUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择国家/地区: lists assets/<lang>/country.json and returns the chosen region's "code" and "area".
 * With the extra "switchServer" the region also becomes the app's area, which moves it to that
 * region's server.
 */
public class AreaSelectActivity extends BaseActivity {

    /**
     * Entries in file order; entry i backs row i of the ListView, so it must be filled in step
     * with the names list.
     */
    private final List<AreaData> areaList = new ArrayList<>();

    @Override
    public void initUI() {
        setContentView(R.layout.activity_area_select);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
        List<String> names = new ArrayList<>();
        try {
            // An empty saved setting means none was chosen, so the system language is used
            // instead.
            String language = SharedPreferencesUtils.getString(this, "languageSetting", "");
            if (language.isEmpty()) {
                language = LanguageUtil.INSTANCE.getSystemLanguage();
            }
            // Only three languages have their own folder: "zh-Hans" reads zh_rCN/country.json,
            // "zh-Hant" reads zh_rTW, "ko" reads ko, and any other value, e.g. "fr", falls back to
            // en.
            String languageDir = language.equals("zh-Hans") ? "zh_rCN" : language.equals("zh-Hant") ? "zh_rTW" : language.equals("ko") ? "ko" : "en";
            StringBuilder result = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open(languageDir + "/country.json")))) {
                // Lines are joined without newlines, which the JSON parser does not need.
                for (String line; (line = reader.readLine()) != null; ) {
                    result.append(line);
                }
            }
            JSONArray jsonArray = new JSONArray(result.toString());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                String se = item.getString("se");
                // As in MainApplication.setServerRegion, AU and EU use the HK server.
                if (se.equals("AU") || se.equals("EU")) {
                    se = "HK";
                }
                // Every real region is built with header false; se may already be remapped above.
                areaList.add(new AreaData(item.getString("name"), item.getString("spell"), item.getString("code"), item.getString("abbr"), se, false));
                // Row text is the name, two spaces and the dialling code with a plus, e.g. code 86
                // shows as "<name>  +86".
                names.add(item.getString("name") + "  +" + item.getString("code"));
            }
        } catch (Exception e) {
            // On a read or parse error the entries added before it stay, so the list shows
            // whatever was parsed up to that point.
            e.printStackTrace();
        }
        ListView listView = findViewById(R.id.areaListView);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position doubles as the index into areaList because both lists were
                // filled together.
                AreaData areaData = areaList.get(position);
                boolean switchServer = getIntent().getBooleanExtra("switchServer", false);
                if (switchServer) {
                    MainApplication application = (MainApplication) getApplication();
                    application.areaData = areaData;
                    application.setServerRegion();
                }
                // PhoneLoginActivity.onAreaResult reads the "code" and "area" extras set here.
                setResult(RESULT_OK, new Intent().putExtra("code", areaData.getCode()).putExtra("area", areaData.getName())
                        .putExtra("switchServer", switchServer));
                finish();
            }
        });
    }

    @Override
    public void initData() {
    }
}
